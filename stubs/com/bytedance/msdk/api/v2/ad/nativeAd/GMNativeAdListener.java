// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// told when a native ad is shown or clicked.
package com.bytedance.msdk.api.v2.ad.nativeAd;

public interface GMNativeAdListener {
    void onAdClick();

    void onAdShow();
}
