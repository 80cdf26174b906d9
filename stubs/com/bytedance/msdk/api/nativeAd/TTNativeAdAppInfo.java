// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the app details of a download ad (the stand-in serves no download ads).
package com.bytedance.msdk.api.nativeAd;

import java.util.Map;

public interface TTNativeAdAppInfo {
    String getAppName();

    String getAuthorName();

    long getPackageSizeBytes();

    String getPermissionsUrl();

    String getPrivacyAgreement();

    String getVersionName();

    Map<String, String> getPermissionsMap();
}
