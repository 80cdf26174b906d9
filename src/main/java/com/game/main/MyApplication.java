/*
 * Initialises the configuration and ad SDKs in every process of the app and gives each non-main
 * process its own WebView data directory. attachBaseContext runs before onCreate, so the ad SDK
 * receives its app id, per-device user id and channel before its create hook is called. Low-memory
 * events are also passed on to the SDK. The static helpers find the current process name in the
 * running-process list and compare it with the package name.
 */
package com.game.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.callevex.sdk.Configure;
import com.sntech.ads.SNAdConfig;
import com.sntech.ads.SNAdSdk;
import com.xy.httpreq.HttpReqUtils;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so it is null before then.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        Configure.initApplication(this);
        // From Android P, WebView cannot share a data directory across processes, so any process
        // whose name differs from the package name gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        SNAdSdk.onApplicationCreate(this);
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        // Stays empty if no running process has this pid, and isMainProcess then returns false.
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SNAdSdk.onApplicationLowMemory(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here rather than in onCreate because attachBaseContext runs first and the base
        // context is already attached for getUniqueID.
        SNAdSdk.onApplicationAttachBaseContext(this,
                SNAdConfig.Builder.newBuilder()
                        .withAppId("YOUR_APP_ID")
                        .withUserId(HttpReqUtils.getUniqueID(this))
                        //渠道字段
                        .withChannel("gromore")
                        .withDebug(false)
                        .build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
