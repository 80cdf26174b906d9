/*
 * Loads a standard interstitial through GMMediationAdSdk, shows it as soon as it loads, and
 * reports shows and clicks to the SNAdSdk event manager. showad stores the activity and flags.
 * loadInterstitialAdWithCallback then either loads at once or waits for the mediation config
 * callback, which reads the stored activity. A successful load calls showInterstitial, which
 * attaches the listener, shows the ad and clears the loaded flag. Closing the ad clears the stored
 * activity.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;
import com.sntech.ads.SNAdSdk;
import com.sntech.ads.api.event.SNEvent;

public class InterLoader {

    private static String TAG = InterLoader.class.getName();
    /**
     * The ad loads and the SN reports both use this literal slot id.
     */
    private String mAdUnitId = "YOUR_AD_UNIT_ID";
    static InterLoader interLoader;
    private boolean mLoadSuccess;//广告是否加载成功
    private GMInterstitialAd mInterstitialAd;//插屏广告对象
    private boolean mIsLoadedAndShow;//加载完成后是否立即展示广告
    Activity activity;

    /**
     * Every report uses CSJ, since nothing here changes this field.
     */
    private SNEvent.AdPlatform adPlatform = SNEvent.AdPlatform.CSJ;
    private String interid;

    public static synchronized InterLoader getInstance() {
        if (interLoader == null) {
            interLoader = new InterLoader();
        }
        return interLoader;
    }

    public InterLoader() {
        interid = Configure.getIdModel(TopOnSdk.TAG).getSpoid();
    }

    public void showad(Activity activity) {
        this.activity = activity;
        mLoadSuccess = false;//广告是否加载成功
        // Makes onInterstitialLoad show the ad right away; nothing here clears this flag.
        mIsLoadedAndShow = true;//加载完成后立即展示广告
        loadInterstitialAdWithCallback(activity);
    }

    /**
     * 加载插屏广告
     *
     * @param activity
     */
    public void loadInterstitialAdWithCallback(Activity activity) {
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadInterstitialAd(activity);
        } else {
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * 配置拉取成功，开始加载广告
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            // Reads the activity field, which showad must have set, since closing an ad clears it.
            loadInterstitialAd(activity);
        }
    };

    private void loadInterstitialAd(Activity activity) {
        //加载插屏广告
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        mInterstitialAd = new GMInterstitialAd(activity, mAdUnitId);
        // Builds a default slot with no size, user id or orientation set.
        GMAdSlotInterstitial adSlot = new GMAdSlotInterstitial.Builder()
                .build();

        mInterstitialAd.loadAd(adSlot, new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoadFail(AdError adError) {
                Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
                mLoadSuccess = false;
            }

            @Override
            public void onInterstitialLoad() {
                Log.e(TAG, "load interaction ad success ! ");
                mLoadSuccess = true;
                // This ad type has no cached callback here, so showing starts as soon as the load
                // succeeds.
                if (mIsLoadedAndShow) {
                    showInterstitial(activity);
                }
            }
        });
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitial(Activity activity) {
        // Shows only after a successful load and when the SDK reports the ad ready; otherwise the
        // call does nothing.
        if (mLoadSuccess && mInterstitialAd != null) {
            if (mInterstitialAd.isReady()) {
                mInterstitialAd.setAdInterstitialListener(new GMInterstitialAdListener() {

                    @Override
                    public void onInterstitialShow() {
                        Log.d(TAG, "onInterstitialShow");
                        // Reports a fixed price of 100 together with the literal slot id, rather
                        // than a value read from the ad.
                        SNAdSdk.getEventManager().onAdShow(adPlatform, mAdUnitId, 100);
                    }

                    @Override
                    public void onInterstitialShowFail(AdError adError) {
                        Log.d(TAG, "onInterstitialShowFail");
                    }

                    @Override
                    public void onInterstitialAdClick() {
                        Log.d(TAG, "onInterstitialAdClick");
                        SNAdSdk.getEventManager().onAdClick(adPlatform, mAdUnitId);
                    }

                    @Override
                    public void onInterstitialClosed() {
                        Log.d(TAG, "onInterstitialClosed");
                        // Lets the singleton drop the closed activity.
                        InterLoader.this.activity = null;
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(TAG, "onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.d(TAG, "onAdLeftApplication");
                    }

                });
                mInterstitialAd.showAd(activity);
                // Clearing the flag stops a repeat call from showing the same ad again before a
                // new load.
                mLoadSuccess = false;
            }
        }
    }
}
