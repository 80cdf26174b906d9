// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the splash ad. A load slower than the slot's timeout ends in onAdLoadTimeout instead. showAd puts the
// placeholder into the container with a "Skip" control: skip calls onAdSkip, and SHOW_TIME_MS later it
// dismisses by itself (onAdDismiss); either way it leaves the container.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.ArrayList;
import java.util.List;

public class GMSplashAd extends GMBaseAd {
    private final List<AdError> loadErrors = new ArrayList<>();
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash adSlot, GMSplashAdLoadCallback callback) {
        if (adSlot.timeOut > 0 && loadTimeMs > adSlot.timeOut) {
            handler.postDelayed(callback::onAdLoadTimeout, adSlot.timeOut);
            return;
        }
        answerLoad(callback::onSplashAdLoadSuccess, error -> {
            loadErrors.add(error);
            callback.onSplashAdLoadFail(error);
        });
    }

    /** The errors of this splash's loads. */
    public List<AdError> getAdLoadInfoList() {
        return loadErrors;
    }

    public void showAd(ViewGroup container) {
        if (!isReady()) {
            listener.onAdShowFail(notReady());
            return;
        }
        container.addView(placeholder("Splash ad", Color.rgb(33, 150, 243), v -> listener.onAdClicked(),
                "Skip", v -> end(true)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.postDelayed(() -> end(false), SHOW_TIME_MS);
        listener.onAdShow();
    }

    private void end(boolean skipped) {
        handler.removeCallbacksAndMessages(null);
        UIUtils.removeFromParent(shownView);
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdDismiss();
        }
    }
}
