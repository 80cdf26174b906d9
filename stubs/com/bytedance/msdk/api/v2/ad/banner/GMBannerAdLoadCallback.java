// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// told how a banner load ended.
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

public interface GMBannerAdLoadCallback {
    void onAdLoaded();

    void onAdFailedToLoad(AdError adError);
}
