package com.xy.httpreq;

import java.util.UUID;

public class SignUtils {
    /**
     * A fresh random 32-character hex string.
     */
    public static String getNonceStr() {
        // A UUID's 36 characters minus its 4 hyphens leaves 32.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Now, in seconds since the epoch.
     */
    public static long getTime() {
        // Integer division drops the milliseconds, so 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }
}
