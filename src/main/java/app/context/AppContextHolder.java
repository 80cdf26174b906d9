/*
 * Lazily fetches the application Context by reflectively calling
 * ActivityThread.currentApplication, and caches it in a public static field for later calls.
 */
package app.context;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AppContextHolder {

    public static Context appContext;

    public static Context getAppContext() {
        // The class lock makes the check and the assignment one step, so concurrent first callers
        // share a single lookup.
        synchronized (AppContextHolder.class) {
            if (appContext == null) {
                try {
                    Class<?> appThread = Class.forName("android.app.ActivityThread");
                    Method appMethod = appThread.getDeclaredMethod("currentApplication");
                    appContext = (Context) appMethod.invoke(null);
                } catch (ClassNotFoundException | IllegalAccessException | IllegalArgumentException
                        | NoSuchMethodException | SecurityException | InvocationTargetException e) {
                    // On any reflection failure the field stays null, null is returned, and the
                    // next call retries.
                    e.printStackTrace();
                }
            }
            return appContext;
        }
    }
}
