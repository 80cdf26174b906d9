/*
 * Plays a GroMore reward video for the exit flow through three calls that must come in order.
 * loadExitVideo stores the activity and returns the singleton. loadvideo creates a GMRewardAd on
 * the configured reward id and starts loading it. showAd attaches a play listener and shows that
 * same ad. A failure in either phase reports onAdFailed, caching reports onAdReady, and closing
 * the ad destroys it and reports onVideoEnd.
 */
package com.callevex.exitvideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;

/**
 * The video played on exit: a GroMore reward ad on the reward unit id. loadExitVideo hands back
 * the one manager, so the load and the later showAd work on the same ad.
 */
public class ExitVideoManager {
    /**
     * Static, so the activity, ad and listener carry over from one call to the next.
     */
    private static ExitVideoManager exitVideoManager;
    private Activity activity;
    private GMRewardAd rewardAd;
    private ExitVideoListener listener;

    public static ExitVideoManager getInstance() {
        if (exitVideoManager == null) {
            exitVideoManager = new ExitVideoManager();
        }
        return exitVideoManager;
    }

    /**
     * Returns this so the caller can chain loadvideo onto it.
     */
    public ExitVideoManager loadExitVideo(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * loadExitVideo must come first, because the activity stored there is passed to GMRewardAd.
     * Each call replaces both the ad and the listener field.
     */
    public void loadvideo(ExitVideoListener listener) {
        this.listener = listener;
        // When the config has no reward id, the id comes back as "".
        rewardAd = new GMRewardAd(activity, Configure.getIdModel(TopOnSdk.TAG).getAwardid());
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setUserID("user123")
                .setOrientation(1)
                .build();
        rewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // Inside this callback, listener is loadvideo's parameter, so load results go to
                // the listener passed in this call.
                listener.onAdFailed();
            }

            @Override
            public void onRewardVideoAdLoad() {
            }

            @Override
            public void onRewardVideoCached() {
                // Ready is signalled only once the video is cached, so a showAd after onAdReady
                // has something to play.
                listener.onAdReady();
            }
        });
    }

    /**
     * Needs a prior loadvideo, otherwise rewardAd is null and this throws NullPointerException.
     * Here listener is the field, meaning the one from the latest loadvideo.
     */
    public void showAd() {
        rewardAd.setRewardAdListener(new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                listener.onAdFailed();
            }

            @Override
            public void onRewardClick() {
            }

            @Override
            public void onRewardedAdClosed() {
                // The ad is destroyed before the caller is told, so showing again requires a new
                // loadvideo.
                rewardAd.destroy();
                listener.onVideoEnd();
            }

            // Progress, reward, error and skip events are ignored; only a show failure or the
            // close ends the flow.
            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        rewardAd.showRewardAd(activity);
    }
}
