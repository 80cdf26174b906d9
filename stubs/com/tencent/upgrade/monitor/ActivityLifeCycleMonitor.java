// Stand-in for the upgrade SDK's foreground watch (com.tencent.upgrade.monitor.ActivityLifeCycleMonitor):
// fed by the application's activity callbacks, the app is in the background while none of its
// activities is started.
package com.tencent.upgrade.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifeCycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifeCycleMonitor INSTANCE = new ActivityLifeCycleMonitor();
    private final Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<>());
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();

    public static ActivityLifeCycleMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Watches the activities of app from now on, with none started, as at a process start.
     */
    public void watch(Application app) {
        startedActivities.clear();
        app.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppInBackground() {
        return startedActivities.isEmpty();
    }

    public void addAppStateListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public void removeAppStateListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean entering = startedActivities.isEmpty();
        startedActivities.add(activity);
        if (entering) {
            for (AppStateListener listener : listeners) {
                listener.onAppEnter();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities.remove(activity) && startedActivities.isEmpty()) {
            for (AppStateListener listener : listeners) {
                listener.onAppExit();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface AppStateListener {
        void onAppEnter();

        void onAppExit();
    }
}
