// Stand-in for the upgrade SDK's logger (com.tencent.upgrade.util.LogUtil).
package com.tencent.upgrade.util;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
