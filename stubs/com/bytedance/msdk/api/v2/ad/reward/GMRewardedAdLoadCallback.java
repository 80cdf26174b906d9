// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// told how a reward ad load ended.
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

public interface GMRewardedAdLoadCallback {
    void onRewardVideoLoadFail(AdError adError);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
