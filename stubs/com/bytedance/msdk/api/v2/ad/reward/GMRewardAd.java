// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the reward ad. showRewardAd lays the placeholder over the activity's content; SHOW_TIME_MS later its
// video is complete (onVideoComplete, onRewardVerify). A click calls onRewardClick; the "Close" control
// takes it away and calls onRewardedAdClosed, so closing earlier gives no reward.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        answerLoad(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        }, callback::onRewardVideoLoadFail);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        if (!isReady()) {
            listener.onRewardedAdShowFail(notReady());
            return;
        }
        activity.addContentView(placeholder("Reward ad", Color.rgb(76, 175, 80), v -> listener.onRewardClick(),
                "Close", v -> {
                    handler.removeCallbacksAndMessages(null);
                    UIUtils.removeFromParent(shownView);
                    listener.onRewardedAdClosed();
                }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem(true));
        }, SHOW_TIME_MS);
        listener.onRewardedAdShow();
    }
}
