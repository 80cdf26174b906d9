// Stand-in for the upgrade SDK's APK info (com.tencent.upgrade.bean.ApkBasicInfo): where the
// offered APK is downloaded from and its md5, read from the tactics answer's "apk" object.
package com.tencent.upgrade.bean;

import org.json.JSONObject;

public class ApkBasicInfo {
    private final String downloadUrl;
    private final String apkMd5;

    public ApkBasicInfo(JSONObject apk) {
        downloadUrl = apk.optString("downloadUrl");
        apkMd5 = apk.optString("md5");
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getApkMd5() {
        return apkMd5;
    }
}
