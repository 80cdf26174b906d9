package com.xy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts in one SharedPreferences file. Missing values read as "", 0 or false.
 */
public class SpUtils {
    private static final String NAME = "xy_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores an Integer, Boolean or Long under its own type; anything else as its string.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything else, such as a Float, is stored as its string, and null is stored as
            // "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        editor.apply();
    }

    public static String getStr(Context context, String key) {
        // A key stored under another type throws ClassCastException here.
        return sp(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    /**
     * The stored value as it was put, or defaultValue when nothing is stored under key.
     */
    public static Object getKey(Context context, String key, Object defaultValue) {
        // The value comes back as the type it was stored with, so an int put reads back as an
        // Integer.
        Object value = sp(context).getAll().get(key);
        return value == null ? defaultValue : value;
    }
}
