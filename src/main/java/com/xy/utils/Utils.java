package com.xy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {
    /**
     * This is shared by every caller, so a tap anywhere blocks taps everywhere for 1 s.
     */
    private static long lastClickTime;

    public static boolean isEmpty(String str) {
        // A string of only whitespace counts as not empty.
        return str == null || str.length() == 0;
    }

    /**
     * True when a network connection is up.
     */
    public static boolean NetWork(Context context) {
        return com.callevex.util.Utils.isNetworkAvailable(context);
    }

    /**
     * False for a null context or an activity that is finishing or destroyed.
     */
    public static boolean isContext(Context context) {
        if (context == null)
            return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed needs API 17 or above.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * True for a call within 1000 ms of the last one that returned false.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A blocked call leaves the time as it was, so taps at 0, 600 and 1200 ms give false,
        // true, false.
        if (now - lastClickTime < 1000)
            return true;
        lastClickTime = now;
        return false;
    }

    public static boolean isInstallApp(Context context, String pkgName) {
        try {
            // Any failure, not only "not found", reads as not installed.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens url (a scheme link or web address) in whatever app handles it; nothing happens when
     * none does.
     */
    public static void setSchemeUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed when context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Throws ActivityNotFoundException when no app handles the url, which the catch turns
            // into a log line.
            context.startActivity(intent);
        } catch (Exception e) {
            XLog.e("Utils", "setSchemeUrl " + url + " " + e);
        }
    }
}
