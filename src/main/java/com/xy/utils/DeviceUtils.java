/*
 * Reads build constants, the connectivity and location services and the package manager on each
 * call; no method keeps any state.
 */
package com.xy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device and app facts sent with each request.
 */
public class DeviceUtils {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The active network's type name (e.g. "WIFI", "MOBILE"), or "NONE" when offline.
     */
    public static String getNetworkState(Context context) {
        // If the service is missing, the result is "NONE", the same as when there is no
        // connection.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    /**
     * The best enabled location provider's name, or "" when none is enabled.
     */
    public static String getGPSProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true with an empty Criteria picks among enabled providers only, with no accuracy
        // or power demand; null means no provider is enabled.
        String provider = manager == null ? null : manager.getBestProvider(new Criteria(), true);
        return provider == null ? "" : provider;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is the older int field. Newer API levels deprecate it in favour of
        // getLongVersionCode, but it can still be read.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any lookup failure returns null, which the two callers turn into "" and 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
