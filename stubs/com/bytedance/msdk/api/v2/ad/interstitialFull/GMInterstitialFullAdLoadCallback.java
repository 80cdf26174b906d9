// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// told how a full-screen ad load ended.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialFullAdLoadCallback {
    void onInterstitialFullLoadFail(AdError adError);

    void onInterstitialFullAdLoad();

    void onInterstitialFullCached();
}
