// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the adapter's screen sizes; the rest comes from com.bytedance.msdk.api.UIUtils.
package com.bytedance.msdk.adapter.util;

import android.content.Context;

public class UIUtils extends com.bytedance.msdk.api.UIUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
