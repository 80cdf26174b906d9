/*
 * Gates Android logging behind a process-wide flag held on a lazily created singleton; every
 * static log method checks isEnabled first, and setEnabled writes the flag.
 */
package app.context;

import android.util.Log;

public final class DebugLogger {

    /**
     * Tri-state: -1 until setEnabled is called, then 1 or 0; only 1 enables output, so logging
     * starts off.
     */
    public volatile int logEnabled = -1;

    public static volatile DebugLogger instance = null;

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        if (isEnabled()) {
            Log.d(tag, msg, tr);
        }
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void logExtractorError(Throwable t) {
        if (isEnabled()) {
            Log.e("mdidsdk", "extractor exception!", t);
        }
    }


    public static void setEnabled(boolean isEnable) {
        getInstance().logEnabled = isEnable ? 1 : 0;
    }

    public static DebugLogger getInstance() {
        // Double-checked locking; the volatile field lets this unsynchronized fast path see a
        // fully constructed instance.
        if (instance != null) {
            return instance;
        }

        synchronized (DebugLogger.class) {
            if (instance == null) {
                instance = new DebugLogger();
            }
        }

        return instance;
    }

    public static boolean isEnabled() {
        return getInstance().logEnabled == 1;
    }

}
