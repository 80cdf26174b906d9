// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the hook that turns a native ad into a banner view (nothing in this project sets one).
package com.bytedance.msdk.api.v2.ad.banner;

public interface GMNativeToBannerListener {
}
