/*
 * Installs the APK at the context's full path, then passes the context on. If the app is in the
 * foreground, install starts at once. Otherwise a one-shot app-state listener waits for the app to
 * return to the foreground. The chain always continues right away, even when install is deferred,
 * so the run's report can be sent before installation actually happens.
 */
package com.tencent.upgrade.core;

import android.text.TextUtils;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.callback.Installer;
import com.tencent.upgrade.monitor.ActivityLifeCycleMonitor;
import com.tencent.upgrade.util.LogUtil;

import java.io.File;

public class InstallHandler extends AbsApkInfoHandler {
    private final static String TAG = "InstallHandler";


    @Override
    public void process(final ProcessContext context) {
        final String fullApkPath = context.getFullApkPath();
        // With no usable file the handler passes the context on without recording INSTALL_APK, so
        // the report then has no install entry.
        if (TextUtils.isEmpty(fullApkPath) || !new File(fullApkPath).exists()) {
            LogUtil.d(TAG , "process fullApkPath not exist, fullApkPath = " + fullApkPath);
            notifyNextHandlerToProcess(context);
            return;
        }

        final ApkBasicInfo apkBasicInfo = context.getApkBasicInfo();
        // A null info is fine here because updateStatus only records INSTALL_APK and does not
        // forward it to the listener.
        updateStatus(context, HandleStatus.INSTALL_APK, null);
        // 尝试安装
        tryInstall(apkBasicInfo, fullApkPath);
        notifyNextHandlerToProcess(context);
    }

    public void tryInstall(final ApkBasicInfo apkBasicInfo, final String fullApkPath) {
        if (apkBasicInfo == null) {
            LogUtil.d(TAG, "tryInstall ApkBasicInfo is null");
            return;
        }
        if (!ActivityLifeCycleMonitor.getInstance().isAppInBackground()) {
            ReportManager.reportInstall();
            installApk(fullApkPath, apkBasicInfo.getApkMd5());
        } else {
            LogUtil.d(TAG, "tryInstall process app in background");
            // The listener unregisters itself on the first foreground entry, so the deferred
            // install runs at most once.
            ActivityLifeCycleMonitor.AppStateListener  appStateListener = new ActivityLifeCycleMonitor.AppStateListener() {
                @Override
                public void onAppEnter() {
                    LogUtil.d(TAG, "tryInstall process onAppEnter");
                    ActivityLifeCycleMonitor.getInstance().removeAppStateListener(this);
                    ReportManager.reportInstall();
                    InstallHandler.this.installApk(fullApkPath, apkBasicInfo.getApkMd5());
                }

                @Override
                public void onAppExit() {

                }
            };
            ActivityLifeCycleMonitor.getInstance().addAppStateListener(appStateListener);
        }
    }

    /**
     * With no installer configured, nothing is installed and no install result is reported.
     */
    private void installApk(String apkPath, String md5) {
        Installer installer = UpgradeManager.getInstance().getApkInstaller();
        LogUtil.d(TAG, "installApk apkPath = "  + apkPath + ", md5 = " + md5 + ", installer = " + installer);
        if (null == installer) {
            return;
        }

        // The installer reports success asynchronously through this callback, which forwards it to
        // ReportManager.
        installer.installApk(apkPath, md5, success -> InstallHandler.reportInstallResult(success));
    }

    private static void reportInstallResult(boolean success) {
        ReportManager.reportInstallSuccess(success);
    }


}
