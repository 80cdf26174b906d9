// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// told how a native video ad plays (the stand-in's native ads are image ads).
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

public interface GMVideoListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError adError);

    void onProgressUpdate(long current, long duration);
}
