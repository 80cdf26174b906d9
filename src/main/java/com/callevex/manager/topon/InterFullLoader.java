/*
 * Shows full-screen interstitial ads through the GMMediationAdSdk mediation layer and reports each
 * request, show and click to RecordAd, AdReqUtils and the SNAdSdk event manager. Two paths share
 * one singleton's state. In the first, initAdLoader builds a preload manager, and showInterFullAd
 * later displays its ad if that ad is ready. In the second, showad loads a fresh ad, waits for the
 * mediation config when needed, and shows the ad once it is cached. Both paths attach listeners
 * that map the serving network's name to an SNEvent platform and read its price from getShowEcpm.
 * Closing an ad runs destroy, which tears everything down, re-arms the preload path with the
 * stored activity and shows a feed ad with the stored json.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;
import com.sntech.ads.SNAdSdk;
import com.sntech.ads.api.event.SNEvent;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

/**
 * Every callback below reads and writes the same fields, so the latest call to showad,
 * initAdLoader or showInterFullAd decides which activity, ad and json a later close or config
 * callback uses.
 */
public class InterFullLoader {

    private static String TAG = InterFullLoader.class.getName();
    /**
     * Created lazily by getInstance; the constructor is public, so only callers that go through
     * getInstance share this instance.
     */
    static InterFullLoader interFullLoader;
    private String mAdUnitId;//广告位ID
    private boolean mLoadSuccess;//广告是否加载成功
    private GMInterstitialFullAd mGMInterstitialFullAd;//全屏广告对象
    private boolean mIsLoadedAndShow;//加载完成后是否立即展示广告
    /**
     * Used by the config callback, by destroy's re-init and by RecordAd; initAdLoader and showad
     * set it.
     */
    Activity activity;
    ViewGroup viewGroup;
    PreLoadInterstitialFullManager mPreLoadInterstitialFullManager;
    private GMInterstitialFullAdListener mGMInterstitialFullAdListener;
    /**
     * Holds the last platform resolved from the adn name. It starts as CSJ and keeps its previous
     * value when a name matches no branch, so an unmatched network is reported under whatever
     * platform the prior show resolved.
     */
    private SNEvent.AdPlatform adPlatform = SNEvent.AdPlatform.CSJ;
    /**
     * Passed to SdkManager.showFeedAd in destroy; it stays null until one of the json-taking show
     * methods stores it.
     */
    String json;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized InterFullLoader getInstance() {
        if (interFullLoader == null) {
            interFullLoader = new InterFullLoader();
        }
        return interFullLoader;
    }

    public InterFullLoader() {
        // The slot id is read once, here, from the Configure id model keyed by TopOnSdk.TAG; this
        // instance does not see any later change to that model.
        mAdUnitId = Configure.getIdModel(TopOnSdk.TAG).getSpoid();//广告位ID
    }

    /**
     * 预加载广告
     *
     * @param activity
     */
    public void initAdLoader(Activity activity) {
        this.activity = activity;
        // Creates a preload manager for the configured slot. Its load callback only logs, so load
        // success is not tracked here; showInterFullAd asks the manager isReady at show time
        // instead.
        mPreLoadInterstitialFullManager = new PreLoadInterstitialFullManager(activity, mAdUnitId, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
            }

            @Override
            public void onInterstitialFullAdLoad() {
                Log.e(TAG, "load interaction ad success ! ");
            }

            @Override
            public void onInterstitialFullCached() {
                Log.d(TAG, "onFullVideoCached....缓存成功！");
            }
        });

        // Takes the ad object from the preload manager's inner manager so the listener below can
        // read its show ecpm. loadInterstitialFullAd later replaces this field, and the listener
        // reads whichever ad the field holds when the callback fires.
        mGMInterstitialFullAd = mPreLoadInterstitialFullManager.mAdInterstitialFullManager.getGMInterstitialFullAd();
        // Built once per initAdLoader call and handed to the preload manager's show.
        mGMInterstitialFullAdListener = new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                Log.d(TAG, "onInterstitialFullShow");
                RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.show);
                AdReqUtils.getInstance().setRecord(AdType.spot, AdType.show, AdType.unknown, null, mAdUnitId);
                // Stops after recording the show when no ad object is held, because the platform
                // and price below are read from that object.
                if (mGMInterstitialFullAd == null) {
                    return;
                }
                if (mGMInterstitialFullAd.getShowEcpm() != null && mGMInterstitialFullAd.getShowEcpm().getAdnName() != null) {
                    // Matches on the lowercased adn name. For example, 'GDT' becomes 'gdt', passes
                    // the contains check and yields YLH; 'pangle' yields CSJ, 'ks' yields KUAISHOU
                    // and 'baidu' yields BQT. Because contains is used, any name that includes gdt
                    // or ylh also maps to YLH.
                    if (mGMInterstitialFullAd.getShowEcpm().getAdnName().toLowerCase().equals("pangle")) {
                        adPlatform = SNEvent.AdPlatform.CSJ;
                    } else if (mGMInterstitialFullAd.getShowEcpm().getAdnName().toLowerCase().contains("gdt") || mGMInterstitialFullAd.getShowEcpm().getAdnName().toLowerCase().contains("ylh")) {
                        adPlatform = SNEvent.AdPlatform.YLH;
                    } else if (mGMInterstitialFullAd.getShowEcpm().getAdnName().toLowerCase().equals("ks")) {
                        adPlatform = SNEvent.AdPlatform.KUAISHOU;
                    } else if (mGMInterstitialFullAd.getShowEcpm().getAdnName().toLowerCase().equals("baidu")) {
                        adPlatform = SNEvent.AdPlatform.BQT;
                    }

                    // The price is 0 when preEcpm is empty or the literal text 'null'; otherwise
                    // it is parsed, so '12.5' gives 12.5. Non-numeric text throws
                    // NumberFormatException out of this callback before onAdShow runs.
                    double price = 0;
                    if (mGMInterstitialFullAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMInterstitialFullAd.getShowEcpm().getPreEcpm()) && !mGMInterstitialFullAd.getShowEcpm().getPreEcpm().equals("null")) {
                        price = Double.parseDouble(mGMInterstitialFullAd.getShowEcpm().getPreEcpm());
                    }
                    // Reports the network's own placement id when it is present, and falls back to
                    // this slot's id otherwise.
                    if (mGMInterstitialFullAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMInterstitialFullAd.getShowEcpm().getAdNetworkRitId())) {
                        SNAdSdk.getEventManager().onAdShow(adPlatform, mGMInterstitialFullAd.getShowEcpm().getAdNetworkRitId(), price);
                    } else {
                        SNAdSdk.getEventManager().onAdShow(adPlatform, mAdUnitId, price);
                    }
                }
            }

            @Override
            public void onInterstitialFullShowFail(AdError adError) {
                Log.d(TAG, "onInterstitialFullShowFail");
            }

            @Override
            public void onInterstitialFullClick() {
                Log.d(TAG, "onInterstitialFullClick");
                // The SN click event is sent only when an adn name is known, and it uses
                // adPlatform as the last show left it. The RecordAd and AdReqUtils click records
                // below run in every case.
                if (mGMInterstitialFullAd.getShowEcpm() != null && mGMInterstitialFullAd.getShowEcpm().getAdnName() != null) {
                    if (mGMInterstitialFullAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMInterstitialFullAd.getShowEcpm().getAdNetworkRitId())) {
                        SNAdSdk.getEventManager().onAdClick(adPlatform, mGMInterstitialFullAd.getShowEcpm().getAdNetworkRitId());
                    } else {
                        SNAdSdk.getEventManager().onAdClick(adPlatform, mAdUnitId);
                    }
                }
                RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.spot, AdType.onclick, AdType.unknown, null, mAdUnitId);
            }

            @Override
            public void onInterstitialFullClosed() {
                Log.d(TAG, "onInterstitialFullClosed");
                // Closing starts the teardown and re-arm in destroy, which also shows the feed ad.
                destroy();
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError");
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo");
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Log.d(TAG, "onRewardVerify");
            }
        };
    }

    /**
     * @Description: 显示预加载的广告
     */
    public void showInterFullAd(ViewGroup viewGroup, String json) {
        // json and viewGroup are stored before the null check, so destroy later sees this json
        // even when nothing is shown.
        this.json = json;
        this.viewGroup = viewGroup;
        // Returns without recording anything if initAdLoader has not yet built the preload
        // manager.
        if (mPreLoadInterstitialFullManager == null) {
            return;
        }
        // The request is recorded before readiness is checked. A call with no ready ad therefore
        // counts as a request, shows nothing and starts no new load.
        RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.spot, AdType.request, AdType.unknown, null, mAdUnitId);
        if (mPreLoadInterstitialFullManager.isReady()) {
            mPreLoadInterstitialFullManager.show(activity, mGMInterstitialFullAdListener);
        }
    }

    /**
     * Stores json for destroy, then delegates to the load-and-show path.
     */
    public void showad(ViewGroup viewGroup, Activity activity, String json) {
        this.json = json;
        showad(viewGroup, activity);
    }

    public void showad(ViewGroup viewGroup, Activity activity) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        // Clears the loaded flag so a stale success cannot show an old ad, and tells the cached
        // callback to show the new ad as soon as it arrives.
        mLoadSuccess = false;//广告是否加载成功
        mIsLoadedAndShow = true;//加载完成后立即展示广告
        loadInterstitialFullAdWithCallback(activity);
    }

    /**
     * 加载插全屏广告
     *
     * @param activity
     */
    public void loadInterstitialFullAdWithCallback(Activity activity) {
        // Loads at once when the mediation config has already been fetched. Otherwise the
        // registered callback loads later using the activity field, which is why showad sets that
        // field first.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadInterstitialFullAd(activity);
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
            // Reads the field rather than a parameter, so the load goes into whichever activity
            // was stored last.
            loadInterstitialFullAd(activity);
        }
    };

    private void loadInterstitialFullAd(Activity activity) {
        //加载全屏视频广告
        mGMInterstitialFullAd = new GMInterstitialFullAd(activity, mAdUnitId);
        // The slot asks for a 600 by 600 image, a fixed user id and portrait orientation.
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setImageAdSize(600, 600)
                .setUserID("user123")//用户id,必传参数
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)//必填参数，期望视频的播放方向：GMAdConstant.HORIZONTAL 或 GMAdConstant.VERTICAL
                .build();

        mGMInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
                mLoadSuccess = false;
            }

            @Override
            public void onInterstitialFullAdLoad() {
                Log.e(TAG, "load interaction ad success ! ");
                // The ad is marked loaded here, but showing waits for onInterstitialFullCached so
                // the creative is cached before display.
                mLoadSuccess = true;
            }

            @Override
            public void onInterstitialFullCached() {
                Log.d(TAG, "onFullVideoCached....缓存成功！");
                mLoadSuccess = true;
                // Only showad sets mIsLoadedAndShow, and nothing here clears it, so every later
                // cached load on this instance also shows its ad.
                if (mIsLoadedAndShow) {
                    showInterstitialFullAd(activity);
                }
            }
        });
    }

    /**
     * 展示全屏广告
     */
    public void showInterstitialFullAd(Activity activity) {
        // Shows only when the load callbacks marked success, an ad object exists and the SDK
        // reports it ready; in any other case the call does nothing.
        if (mLoadSuccess && mGMInterstitialFullAd != null) {
            if (mGMInterstitialFullAd.isReady()) {
                // The listener is attached before showAd so that the show and click events of this
                // display reach the reporting below.
                mGMInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                    @Override
                    public void onInterstitialFullShow() {
                        Log.d(TAG, "onInterstitialFullShow");
                        RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.show);
                        AdReqUtils.getInstance().setRecord(AdType.spot, AdType.show, AdType.unknown, null, mAdUnitId);
                        if (mGMInterstitialFullAd.getShowEcpm() != null && mGMInterstitialFullAd.getShowEcpm().getAdnName() != null) {
                            // Maps pangle, names containing gdt or ylh, and ks; any other name,
                            // baidu included, keeps the previously resolved platform.
                            if (mGMInterstitialFullAd.getShowEcpm().getAdnName().toLowerCase().equals("pangle")) {
                                adPlatform = SNEvent.AdPlatform.CSJ;
                            } else if (mGMInterstitialFullAd.getShowEcpm().getAdnName().toLowerCase().contains("gdt") || mGMInterstitialFullAd.getShowEcpm().getAdnName().toLowerCase().contains("ylh")) {
                                adPlatform = SNEvent.AdPlatform.YLH;
                            } else if (mGMInterstitialFullAd.getShowEcpm().getAdnName().toLowerCase().equals("ks")) {
                                adPlatform = SNEvent.AdPlatform.KUAISHOU;
                            }

                            // Price parsing and the id fallback work as in the preload listener,
                            // so an empty or 'null' preEcpm gives 0.
                            double price = 0;
                            if (mGMInterstitialFullAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMInterstitialFullAd.getShowEcpm().getPreEcpm()) && !mGMInterstitialFullAd.getShowEcpm().getPreEcpm().equals("null")) {
                                price = Double.parseDouble(mGMInterstitialFullAd.getShowEcpm().getPreEcpm());
                            }
                            if (mGMInterstitialFullAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMInterstitialFullAd.getShowEcpm().getAdNetworkRitId())) {
                                SNAdSdk.getEventManager().onAdShow(adPlatform, mGMInterstitialFullAd.getShowEcpm().getAdNetworkRitId(), price);
                            } else {
                                SNAdSdk.getEventManager().onAdShow(adPlatform, mAdUnitId, price);
                            }
                        }
                    }

                    @Override
                    public void onInterstitialFullShowFail(AdError adError) {
                        Log.d(TAG, "onInterstitialFullShowFail");
                    }

                    @Override
                    public void onInterstitialFullClick() {
                        Log.d(TAG, "onInterstitialFullClick");
                        if (mGMInterstitialFullAd.getShowEcpm() != null && mGMInterstitialFullAd.getShowEcpm().getAdnName() != null) {
                            if (mGMInterstitialFullAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMInterstitialFullAd.getShowEcpm().getAdNetworkRitId())) {
                                SNAdSdk.getEventManager().onAdClick(adPlatform, mGMInterstitialFullAd.getShowEcpm().getAdNetworkRitId());
                            } else {
                                SNAdSdk.getEventManager().onAdClick(adPlatform, mAdUnitId);
                            }
                        }
                        RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.click);
                        AdReqUtils.getInstance().setRecord(AdType.spot, AdType.onclick, AdType.unknown, null, mAdUnitId);
                    }

                    @Override
                    public void onInterstitialFullClosed() {
                        Log.d(TAG, "onInterstitialFullClosed");
                        destroy();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.d(TAG, "onVideoError");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "onSkippedVideo");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(TAG, "onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.d(TAG, "onAdLeftApplication");
                    }

                    @Override
                    public void onRewardVerify(RewardItem rewardItem) {
                        Log.d(TAG, "onRewardVerify");
                    }
                });
                mGMInterstitialFullAd.showAd(activity);
                // This path records a request only when an ad is actually handed to showAd.
                RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.req);
                AdReqUtils.getInstance().setRecord(AdType.spot, AdType.request, AdType.unknown, null, mAdUnitId);
                // Clearing the flag means a second call without a fresh load does nothing.
                mLoadSuccess = false;
            }
        }
    }

    /**
     * Order matters. Both ad objects are destroyed and the config callback is unregistered before
     * initAdLoader builds a new preload manager, so a pending config callback cannot start another
     * load afterwards. The feed ad is then shown with the json stored by the last show call.
     */
    public void destroy() {

        if (mPreLoadInterstitialFullManager != null) {
            mPreLoadInterstitialFullManager.destroy();
        }

        if (mGMInterstitialFullAd != null) {
            mGMInterstitialFullAd.destroy();
        }

        // The callback field is set at construction and never reassigned, so this unregister runs
        // on every destroy.
        if (mSettingConfigCallback != null) {
            GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        }
        // Re-arms the preload path with the stored activity so the next showInterFullAd has a
        // manager to ask.
        initAdLoader(activity);
        SdkManager.getInstance().showFeedAd(json);
    }
}
