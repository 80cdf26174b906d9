// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// told how a splash load ended.
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdLoadCallback {
    void onSplashAdLoadFail(AdError adError);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
