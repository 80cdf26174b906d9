// Stand-in for the upgrade SDK's install step (com.tencent.upgrade.callback.Installer).
package com.tencent.upgrade.callback;

public interface Installer {
    void installApk(String apkPath, String md5, InstallResultCallback callback);

    interface InstallResultCallback {
        void onInstallResult(boolean success);
    }
}
