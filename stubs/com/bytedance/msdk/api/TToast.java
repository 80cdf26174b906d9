// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// shows a short toast.
package com.bytedance.msdk.api;

import android.content.Context;
import android.widget.Toast;

public class TToast {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
