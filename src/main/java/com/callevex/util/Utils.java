/*
 * Thin helpers over Resources.getIdentifier that look up an id in the app's own package by
 * resource type and name, plus a network check.
 */
package com.callevex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Resources are looked up by name at run time; 0 means there is none of that name.
 */
public class Utils {
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, "layout", name);
    }

    public static int getfindId(Context context, String name) {
        return getId(context, "id", name);
    }

    /**
     * Returns false when the connectivity service is missing or there is no active network; it is
     * true only when the active network reports connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
