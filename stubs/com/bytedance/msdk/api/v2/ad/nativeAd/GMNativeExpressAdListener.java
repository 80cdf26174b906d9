// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// a native ad listener that is also told how an express ad rendered.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.view.View;

public interface GMNativeExpressAdListener extends GMNativeAdListener {
    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(float width, float height);
}
