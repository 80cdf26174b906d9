// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the banner ad. getBannerView hands over the placeholder (onAdShow); a click on it calls onAdClicked,
// its "Close" control takes it away and calls onAdClosed.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends GMBaseAd {
    private GMBannerAdListener listener;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner adSlot, GMBannerAdLoadCallback callback) {
        answerLoad(callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public View getBannerView() {
        if (!isReady()) {
            return null;
        }
        View view = placeholder("Banner ad", Color.rgb(255, 152, 0), v -> listener.onAdClicked(), "Close", v -> {
            UIUtils.removeFromParent(shownView);
            listener.onAdClosed();
        });
        listener.onAdShow();
        return view;
    }
}
