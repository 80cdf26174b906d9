// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the full-screen ad. showAd lays the placeholder over the activity's content: a click on it calls
// onInterstitialFullClick, its "Close" control takes it away and calls onInterstitialFullClosed.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends GMBaseAd {
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        answerLoad(() -> {
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        }, callback::onInterstitialFullLoadFail);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (!isReady()) {
            listener.onInterstitialFullShowFail(notReady());
            return;
        }
        activity.addContentView(placeholder("Full-screen ad", Color.rgb(96, 125, 139),
                v -> listener.onInterstitialFullClick(), "Close", v -> {
                    UIUtils.removeFromParent(shownView);
                    listener.onInterstitialFullClosed();
                }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onInterstitialFullShow();
    }
}
