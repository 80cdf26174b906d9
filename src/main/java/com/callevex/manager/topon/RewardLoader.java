/*
 * Loads a rewarded video through GMMediationAdSdk, shows it as soon as it is cached, and reports
 * request, show and click events to RecordAd, AdReqUtils and the SNAdSdk event manager. A caller
 * takes the shared instance and calls load with an activity and, optionally, an IVideoCompleteCb.
 * load rebuilds both listeners, resets the flags, and either loads now or waits for the mediation
 * config. onRewardVideoCached then drives showRewardAd. The show listener tracks whether the video
 * finished, so closing the ad calls playComplete or noPlayComplete and then destroys the ad. All
 * state lives in fields of the one instance, so each load overwrites the activity and ad of the
 * previous one.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.callevex.manager.RecordAd;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;
import com.sntech.ads.SNAdSdk;
import com.sntech.ads.api.event.SNEvent;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

public class RewardLoader {
    private static final String TAG = RewardLoader.class.getName();
    /**
     * Created lazily by getInstance. onRewardedAdClosed calls destroy through this field rather
     * than through the listener's enclosing instance.
     */
    static RewardLoader rewardLoader = null;

    /**
     * Both load methods set this to true and nothing here clears it, so every cached ad goes
     * straight to showRewardAd.
     */
    private boolean mIsLoadedAndShow;
    /**
     * Read once when the singleton is built and never reassigned, so the same unit id is used for
     * the life of the process.
     */
    private String mAdUnitId = Configure.getIdModel(TopOnSdk.TAG).getAwardid();
    /**
     * Guards showRewardAd. The load callbacks set it, while load and each show clear it, so one
     * loaded ad is shown at most once.
     */
    private boolean mLoadSuccess;
    private GMRewardAd mRewardAd;
    private GMRewardedAdListener mGMRewardedAdListener;
    private GMRewardedAdLoadCallback mGMRewardedAdLoadCallback;
    /**
     * Starts as CSJ and is overwritten in onRewardedAdShow. An unrecognised network name keeps the
     * previous value, which onRewardClick then reuses.
     */
    private SNEvent.AdPlatform adPlatform = SNEvent.AdPlatform.CSJ;

    /**
     * Passed to the ad slot's setOrientation; nothing here changes it from 1.
     */
    private int orientation = 1;
    Activity activity = null;

    IVideoCompleteCb iVideoCompleteCb;
    /**
     * Set once a show has been reported to SNAdSdk and cleared by the first reported click, so
     * each show yields at most one SNAdSdk click.
     */
    boolean isShow = false;
    /**
     * Set by onVideoComplete or onRewardVerify. onRewardedAdClosed reads it to pick which
     * IVideoCompleteCb method to call.
     */
    boolean isPlayComplete = false;

    public static synchronized RewardLoader getInstance() {
        if (rewardLoader == null) {
            rewardLoader = new RewardLoader();
        }
        return rewardLoader;
    }

    /**
     * Keeps any iVideoCompleteCb stored by an earlier two-argument call, so that callback still
     * hears about this ad's close.
     */
    public void load(Activity topOnActivity) {

        activity = topOnActivity;
        initListener();

        mLoadSuccess = false;
        mIsLoadedAndShow = true;

        loadRewardAdWithCallback();

    }


    public void load(Activity topOnActivity, IVideoCompleteCb iVideoCompleteCb) {

        this.iVideoCompleteCb = iVideoCompleteCb;
        activity = topOnActivity;
        initListener();

        mLoadSuccess = false;
        mIsLoadedAndShow = true;

        loadRewardAdWithCallback();

    }


    /**
     * Result of one shown ad, delivered when it closes: playComplete if the video finished or a
     * reward callback arrived, noPlayComplete otherwise.
     */
    public interface IVideoCompleteCb {
        public void noPlayComplete();

        public void playComplete();

    }

    /**
     * Creates new callback objects on every load. They read the instance fields at call time, so
     * they act on whatever activity and ad the latest load stored.
     */
    public void initListener() {

        mGMRewardedAdLoadCallback = new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                mLoadSuccess = false;
                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);

            }


            @Override
            public void onRewardVideoAdLoad() {
                mLoadSuccess = true;
                Log.e(TAG, "load RewardVideo ad success !");

            }

            @Override
            public void onRewardVideoCached() {
                mLoadSuccess = true;
                Log.d(TAG, "onRewardVideoCached....缓存成功");
                // After load this flag is true, so caching triggers the show; showRewardAd still
                // checks the ad's own readiness.
                if (mIsLoadedAndShow) {
                    showRewardAd();
                }

            }
        };

        mGMRewardedAdListener = new GMRewardedAdListener() {

            @Override
            public void onRewardedAdShow() {
                Log.d(TAG, "onRewardedAdShow");

                // A show is reported only when the winning network name is known. The name is
                // lowercased first, so "GDT_x" becomes "gdt_x" and matches YLH through contains.
                if (mRewardAd.getShowEcpm() != null && mRewardAd.getShowEcpm().getAdnName() != null) {

                    if (mRewardAd.getShowEcpm().getAdnName().toLowerCase().equals("pangle")) {
                        adPlatform = SNEvent.AdPlatform.CSJ;
                    } else if (mRewardAd.getShowEcpm().getAdnName().toLowerCase().contains("gdt")
                            || mRewardAd.getShowEcpm().getAdnName().toLowerCase().contains("ylh")) {
                        adPlatform = SNEvent.AdPlatform.YLH;
                    } else if (mRewardAd.getShowEcpm().getAdnName().toLowerCase().equals("ks")) {
                        adPlatform = SNEvent.AdPlatform.KUAISHOU;
                    } else if (mRewardAd.getShowEcpm().getAdnName().toLowerCase().equals("baidu")) {
                        adPlatform = SNEvent.AdPlatform.BQT;
                    }

                    // Stays 0 when the price string is empty or the literal "null"; otherwise it
                    // is parsed, so "12.5" gives 12.5.
                    double ecpm = 0;

                    if (mRewardAd.getShowEcpm() != null && !TextUtils.isEmpty(mRewardAd.getShowEcpm().getPreEcpm()) && !mRewardAd.getShowEcpm().getPreEcpm().equals("null"))
                        ecpm = Double.parseDouble(mRewardAd.getShowEcpm().getPreEcpm());

                    // Reports the network's own slot id when there is one, falling back to this
                    // loader's unit id.
                    if (mRewardAd.getShowEcpm() != null && !TextUtils.isEmpty(mRewardAd.getShowEcpm().getAdNetworkRitId())) {
                        SNAdSdk.getEventManager().onAdShow(adPlatform, mRewardAd.getShowEcpm().getAdNetworkRitId(), ecpm);
                    } else {
                        SNAdSdk.getEventManager().onAdShow(adPlatform, mAdUnitId, ecpm);
                    }

                    isShow = true;
                }
            }

            @Override
            public void onRewardedAdShowFail(AdError error) {

                if (error == null) {
                    return;
                }
                Log.d(TAG, "onRewardedAdShowFail, errCode: " + error.code + ", errMsg: " + error.message);
            }

            @Override
            public void onRewardClick() {
                Log.d(TAG, "onRewardClick");

                if (mRewardAd.getShowEcpm() != null && mRewardAd.getShowEcpm().getAdnName() != null && isShow) {

                    if (mRewardAd.getShowEcpm() != null && !TextUtils.isEmpty(mRewardAd.getShowEcpm().getAdNetworkRitId())) {
                        SNAdSdk.getEventManager().onAdClick(adPlatform, mRewardAd.getShowEcpm().getAdNetworkRitId());
                    } else {
                        SNAdSdk.getEventManager().onAdClick(adPlatform, mAdUnitId);
                    }

                    isShow = false;
                }

                // These two records run on every click, whether or not the SNAdSdk click above was
                // sent.
                RecordAd.record(activity, RecordAd.Type.Award, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.reward, AdType.onclick, AdType.unknown, null, mAdUnitId);
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d(TAG, "onRewardedAdClosed");
                //激励视频广告关闭时的回调
                if (isPlayComplete) {
                    if (iVideoCompleteCb != null) {
                        iVideoCompleteCb.playComplete();
                    }
                    isPlayComplete = false;
                } else {
                    if (iVideoCompleteCb != null) {
                        iVideoCompleteCb.noPlayComplete();
                    }
                }


                // Runs after the callback, so the caller sees the result before the ad is
                // destroyed and the activity reference is dropped.
                rewardLoader.destroy();
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
                //播放完成回调
                isPlayComplete = true;
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError");
                //视频播放出错

            }


            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Log.d(TAG, "onRewardVerify");
                //奖励发放回调
                if (rewardItem != null) {
                    boolean rewardVerify = rewardItem.rewardVerify(); //奖励是否有效
                    Log.d(TAG, "onRewardVerify rewardItem isRewardVerify: " + rewardVerify);
                }

                // Set even when rewardItem is null or not verified, so a verify callback alone
                // makes the close report playComplete.
                isPlayComplete = true;
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo");
                //视频被跳过回调

            }

        };

    }


    /**
     * The listener is attached just before showing. The show is recorded at the moment
     * showRewardAd is called, not when the ad appears.
     */
    private void showRewardAd() {
        if (mLoadSuccess && mRewardAd != null && mRewardAd.isReady()) {
            mRewardAd.setRewardAdListener(mGMRewardedAdListener);

            mRewardAd.showRewardAd(activity);
            RecordAd.record(activity, RecordAd.Type.Award, RecordAd.Action.show);
            AdReqUtils.getInstance().setRecord(AdType.reward, AdType.show, AdType.unknown, null, mAdUnitId);
            mLoadSuccess = false;
        }
    }

    /**
     * Loads at once if configLoadSuccess reports true; otherwise configLoad on
     * mSettingConfigCallback calls loadRewardAd later.
     */
    private void loadRewardAdWithCallback() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadRewardAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * One callback for every deferred load, so loads asked for before the config arrives make a
     * single request with the last activity.
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadRewardAd();
        }
    };

    /**
     * Builds a new GMRewardAd for the current activity on each call and replaces the field. The
     * request is recorded as soon as loadAd is issued.
     */
    private void loadRewardAd() {

        mRewardAd = new GMRewardAd(activity, mAdUnitId);

        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setUserID("user123")//用户id
                .setOrientation(orientation)//期望视频的播放方向
                .build();

        mRewardAd.loadAd(adSlot, mGMRewardedAdLoadCallback);
        RecordAd.record(activity, RecordAd.Type.Award, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.reward, AdType.request, AdType.unknown, null, mAdUnitId);
    }

    private void destroy() {
        if (mRewardAd != null) {
            mRewardAd.destroy();
        }
        activity = null;
    }

}
