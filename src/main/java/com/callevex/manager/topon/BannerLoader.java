/*
 * Loads a mediated banner ad into a container the caller supplies, shows it as soon as it loads,
 * and reloads it on a timer. load() stores the activity and container and builds fresh callbacks.
 * It then clears the container and starts a load, either right away or once the SDK reports that
 * its config has loaded. The load callback calls showBannerAd, which adds the banner view and
 * posts a runnable that calls load() again after the configured delay. Show and click callbacks
 * report events to the recording and analytics helpers, using the network id and price of the
 * shown ad. The lower half inflates native ad layouts chosen by image mode and binds their text,
 * images, click areas and download details.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TToast;
import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.nativeAd.TTNativeAdAppInfo;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeAdInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeToBannerListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.callevex.manager.RecordAd;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.sntech.ads.SNAdSdk;
import com.sntech.ads.api.event.SNEvent;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one ad, one container and one activity at a time, all in fields. Each call to load()
 * replaces the container and activity the callbacks act on.
 */
public class BannerLoader {

    /**
     * Shared instance, created lazily by getInstance().
     */
    private static BannerLoader bannerLoader;
    private GMNativeToBannerListener mNativeToBannerListener;

    public BannerLoader() {

    }

    /**
     * Synchronized on the class, so two threads that call this at the same moment still get one
     * instance. Because the Handler field is built when the instance is built, the first call must
     * come from a thread that has a Looper.
     */
    public static synchronized BannerLoader getInstance() {
        if (bannerLoader == null)
            bannerLoader = new BannerLoader();
        return bannerLoader;
    }

    private GMBannerAd mBannerAd;
    /**
     * Read once, when the instance is constructed. It is the unit id used for every load, and the
     * fallback id in show and click reports when the shown ad has no network id.
     */
    private String mAdUnitId = Configure.getIdModel(TopOnSdk.TAG).getBid();
    private GMBannerAdListener mAdBannerListener;
    private GMBannerAdLoadCallback mBannerAdLoadCallback;
    private Activity activity;
    private boolean mIsLoaded;//是否加载完成
    /**
     * Only load() assigns this, and always to true, so every successful load is shown at once by
     * onAdLoaded.
     */
    private boolean mIsLoadedAndShow; //加载完成是否show
    /**
     * Set by onAdShow from the shown ad's network name and kept between ads. A click report uses
     * the platform of the last show, and a name that matches no branch leaves the previous value
     * in place.
     */
    private SNEvent.AdPlatform adPlatform = SNEvent.AdPlatform.CSJ;

    /**
     * Loads now if the SDK config is ready. Otherwise it registers gmSettingConfigCallback, whose
     * configLoad() starts the same loadBannerAd() later. destroy(ViewGroup) unregisters that
     * callback, so a destroy before config arrives cancels the waiting load.
     */
    private void loadBannerAdWithCallback() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadBannerAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    View view = null;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that created the
     * instance; the refresh runnable runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Timer body for the refresh cycle: it reloads into the stored container with the stored
     * activity. The next post happens only after that load succeeds and is shown.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                // Clears any other pending copies of this runnable, so only the post made by the
                // next showBannerAd stays queued.
                handler.removeCallbacks(runnable);
            }
            if (mviewGroup != null) {
                load(activity, mviewGroup);
            }
        }
    };

    /**
     * Releases the previous ad first, which also empties the container and unregisters the config
     * callback. It then creates a new ad bound to the stored activity and attaches the show
     * listener built by initListener().
     */
    private void loadBannerAd() {
        if (mBannerAd != null) {
            // Passing the current container means a refresh removes the old banner view before the
            // new one exists, so the container stays empty until the next onAdLoaded.
            destroy(mviewGroup);
        }
        Log.e("BannerLoader", mAdUnitId + "banner初始化========" + GMMediationAdSdk.configLoadSuccess());
        mBannerAd = new GMBannerAd(activity, mAdUnitId);
        //设置banner轮播广告监听
        mBannerAd.setAdBannerListener(mAdBannerListener);
        // A 40 by 13 dp box, converted to pixels for this device, pinned to the top-right corner.
        final FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                UIUtils.dip2px(this.activity.getApplicationContext(), 40.0F),
                UIUtils.dip2px(this.activity.getApplicationContext(), 13.0F),
                Gravity.TOP | Gravity.RIGHT);
        // 优量汇广告logo的位置
        GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(logoParams);

        // MATCH_PARENT asks for a banner as wide as its parent. The load result arrives in
        // mBannerAdLoadCallback.
        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(ViewGroup.LayoutParams.MATCH_PARENT)
                .build();
        // Both callbacks passed here and set above come from initListener(), which load() runs
        // before any load starts.
        mBannerAd.loadAd(adSlot, mBannerAdLoadCallback);
    }

    /**
     * Needs a non-null mviewGroup, because it calls removeAllViews on it directly. load() sets
     * that field just before calling here, so load() must be given a real container.
     */
    private void clearStatus() {
        mIsLoaded = false;
        mviewGroup.removeAllViews();
    }

    /**
     * Used only when the config was not ready at load time. It starts the deferred load, and
     * destroy(ViewGroup) unregisters it.
     */
    GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //配置加载完成后再加载banner广告
            loadBannerAd();
        }
    };

    /**
     * The container that every callback, the refresh runnable and destroy() act on. Each load()
     * call replaces it.
     */
    private ViewGroup mviewGroup;

    /**
     * The order matters here. The fields are stored first, because initListener and the callbacks
     * read them. The callbacks are built next, because loadBannerAd attaches them. The container
     * is cleared before the request starts.
     */
    public void load(Activity activity, ViewGroup viewGroup) {
        this.mviewGroup = viewGroup;
        this.activity = activity;
        initListener(activity);
        mIsLoadedAndShow = true;
        clearStatus();
        // initListener() has just assigned this listener, so this check passes whenever it returns
        // normally.
        if (mAdBannerListener != null) {
            loadBannerAdWithCallback();
            // Runs on every call, including each timer refresh, so every reload counts as one
            // request in both records.
            RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.req);
            AdReqUtils.getInstance().setRecord(AdType.banner, AdType.request, AdType.unknown, null, mAdUnitId);
        }
    }


    /**
     * Builds new anonymous callbacks on each call. They read the fields (mviewGroup, mBannerAd,
     * activity, mAdUnitId) when they fire, not when they are built, so they act on whatever ad and
     * container are current then.
     */
    private void initListener(Activity activity) {
        mBannerAdLoadCallback = new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // Set before showBannerAd(), which returns without doing anything unless this flag
                // is true.
                mIsLoaded = true;
                if (mIsLoadedAndShow)//广告加载完毕后立即展示
                {
                    showBannerAd();
                }
                Log.i("BannerLoader", "banner load success ");
            }

            /**
             * 广告加载失败回调
             * @param adError 广告加载出错错误码信息
             */
            @Override
            public void onAdFailedToLoad(AdError adError) {
                //广告加载失败回调
                mIsLoaded = false;
                // Only the container is emptied here. This path posts no refresh, since the timer
                // is only posted from showBannerAd.
                mviewGroup.removeAllViews();
                Log.e("BannerLoader", "load banner ad error : " + adError.code + ", " + adError.message);
            }
        };
        //设置banner轮播广告监听
        mAdBannerListener = new GMBannerAdListener() {
            @Override
            public void onAdOpened() {
                Log.d("BannerLoader", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("BannerLoader", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d("BannerLoader", "onAdClosed");

                // Guarded because destroy() with no argument may have run already. The container
                // is emptied here and then again inside destroy(ViewGroup).
                if (mviewGroup != null) {
                    mviewGroup.removeAllViews();
                }
                // destroy() also unregisters the config callback and nulls mBannerAd, so later
                // callbacks see no ad.
                if (mBannerAd != null) {
                    destroy(mviewGroup);
                }

            }

            @Override
            public void onAdClicked() {
                // The analytics click is sent only when the shown ad has ecpm info with a network
                // name. The two internal records below are written on every click.
                if (mBannerAd.getShowEcpm() != null && mBannerAd.getShowEcpm().getAdnName() != null) {
                    if (mBannerAd.getShowEcpm() != null
                            && !TextUtils.isEmpty(mBannerAd.getShowEcpm().getAdNetworkRitId())) {
                        // Uses the network's own id when it is non-empty, and falls back to this
                        // loader's unit id otherwise. onAdShow applies the same rule.
                        SNAdSdk.getEventManager().onAdClick(adPlatform, mBannerAd.getShowEcpm().getAdNetworkRitId());
                    } else {
                        SNAdSdk.getEventManager().onAdClick(adPlatform, mAdUnitId);
                    }
                }
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.banner, AdType.onclick, AdType.unknown, null, mAdUnitId);
                Log.d("BannerLoader", "onAdClicked");
                // Each click releases the ad and empties the container. A new banner appears only
                // when the pending refresh runs load() again.
                destroy(mviewGroup);
            }

            @Override
            public void onAdShow() {
                // A shown ad no longer counts as loaded, so showing again needs a fresh load.
                mIsLoaded = false;
                //广告展示回调
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.show);
                AdReqUtils.getInstance().setRecord(AdType.banner, AdType.show, AdType.unknown, null, mAdUnitId);
                if (mBannerAd.getShowEcpm() != null && mBannerAd.getShowEcpm().getAdnName() != null) {
                    // The network name is lowercased before each check. The first, third and
                    // fourth checks need an exact match, and the second accepts either of two
                    // substrings. Any other name keeps the platform from the previous show.
                    if (mBannerAd.getShowEcpm().getAdnName().toLowerCase().equals("pangle")) {
                        adPlatform = SNEvent.AdPlatform.CSJ;
                    } else if (mBannerAd.getShowEcpm().getAdnName().toLowerCase().contains("gdt") ||
                            mBannerAd.getShowEcpm().getAdnName().toLowerCase().contains("ylh")) {
                        adPlatform = SNEvent.AdPlatform.YLH;
                    } else if (mBannerAd.getShowEcpm().getAdnName().toLowerCase().equals("ks")) {
                        adPlatform = SNEvent.AdPlatform.KUAISHOU;
                    } else if (mBannerAd.getShowEcpm().getAdnName().toLowerCase().equals("baidu")) {
                        adPlatform = SNEvent.AdPlatform.BQT;
                    }
                    Log.e("BannerLoader", mBannerAd.getShowEcpm().getPreEcpm() + "onAdShow" + adPlatform);

                    // The price stays 0 when the pre-ecpm text is null, empty or the literal text
                    // null. A value such as 12.5 in text is parsed to 12.5. Any other non-numeric
                    // text makes parseDouble throw NumberFormatException out of this callback.
                    double price = 0;
                    if (mBannerAd.getShowEcpm() != null){
                        if (!TextUtils.isEmpty(mBannerAd.getShowEcpm().getPreEcpm())){
                            if (!mBannerAd.getShowEcpm().getPreEcpm().equals("null")){
                                price = Double.parseDouble(mBannerAd.getShowEcpm().getPreEcpm());
                            }
                        }
                    }

                    // Same choice as on click: the network id if it is non-empty, otherwise
                    // mAdUnitId. The price parsed above goes along with it.
                    if (mBannerAd.getShowEcpm() != null
                            && !TextUtils.isEmpty(mBannerAd.getShowEcpm().getAdNetworkRitId())) {
                        SNAdSdk.getEventManager().onAdShow(adPlatform, mBannerAd.getShowEcpm().getAdNetworkRitId(), price);
                    } else {
                        SNAdSdk.getEventManager().onAdShow(adPlatform, mAdUnitId, price);
                    }

                    Log.e("mBannerView", mBannerAd.getShowEcpm().getAdNetworkRitId() + "=========sss" + adPlatform + "==============" + mAdUnitId);
                }
            }

            /**
             * 广告展示失败回调
             * @param adError 广告加载出错错误码信息
             */
            @Override
            public void onAdShowFail(AdError adError) {
                //广告展示失败回调
                Log.d("BannerLoader", adError.code + "onAdShowFail" + adError.message + mAdUnitId);
                // Only the flag is cleared. The container keeps whatever it holds, and no refresh
                // is posted from here.
                mIsLoaded = false;
            }
        };
    }

    /**
     * The view last taken from the ad; it is replaced on each successful show.
     */
    View mBannerAdView;

    /**
     * Does nothing unless a load has finished and the ad still exists, so a destroy between load
     * and show adds no view and posts no refresh.
     */
    private void showBannerAd() {
        if (mIsLoaded && mBannerAd != null) {//如果加载好了就直接展示
            // Removing old children first keeps exactly one banner in the container across
            // refreshes.
            mviewGroup.removeAllViews();
            mBannerAdView = mBannerAd.getBannerView();
            if (mBannerAdView != null) {
                mviewGroup.addView(mBannerAdView);
                mviewGroup.setBackgroundColor(Color.WHITE);
                // The cast needs the banner view to carry RelativeLayout parameters after addView.
                // In practice the container should be a RelativeLayout; otherwise the view must
                // already bring such parameters, or a ClassCastException is thrown.
                RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) mBannerAdView.getLayoutParams();
                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mBannerAdView.setLayoutParams(bannerLayoutParams);
            }
            // Any stored value below 1, such as 0 or -5, becomes 30. A stored 45 stays 45, which
            // becomes the delay in seconds below.
            int refTime = Configure.getInt(activity, "refTime") < 1 ? 30 : Configure.getInt(activity, "refTime");
            if (handler != null) {
                // Schedule the next refresh. The delay is in milliseconds: refTime 20 gives 20000,
                // and the 30-second fallback gives 30000. The runnable is not cancelled by
                // destroy(ViewGroup), so a pending refresh still fires after a click or close while
                // mviewGroup is set.
                handler.postDelayed(runnable, refTime * 1000);
            }
        }
    }


    /**
     * The game's hide: cancels the pending refresh, then releases the ad and empties the container.
     */
    public void destroy() {
        // Runs first so that no queued refresh can call load() afterwards and fill the container
        // again.
        handler.removeCallbacks(runnable);
        destroy(mviewGroup);
    }

    /**
     * 释放广告位并清空容器
     */
    public void destroy(ViewGroup container) {
        // Null-safe for both the ad and the container. Setting mBannerAd to null lets a later
        // loadBannerAd skip the release, and showBannerAd return early.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        // Runs whether or not the callback was registered, so a load still waiting for config
        // never starts after this.
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
        if (container != null) {
            container.removeAllViews();
        }
        mBannerAd = null;
    }

    /**
     * Holds the views looked up in one inflated native layout. bindData tests the subclass with
     * instanceof to decide which image or video view also becomes clickable.
     */
    private static class AdViewHolder {
        TextView mTitle;
        TextView mSource;
        TextView mDescription;
        ImageView mDislike;
        ImageView mIcon;
        Button mCreativeButton;
        RelativeLayout mLogo;
        LinearLayout app_info;
        TextView app_name;
        TextView author_name;
        TextView package_size;
        TextView permissions_url;
        TextView permissions_content;
        TextView privacy_agreement;
        TextView version_name;
        GMViewBinder viewBinder;
    }

    //大图样式
    private static class LargeAdViewHolder extends AdViewHolder {
        ImageView mLargeImage;
    }

    //小图样式
    private static class SmallAdViewHolder extends AdViewHolder {
        ImageView mSmallImage;
    }

    //组图样式
    private static class GroupAdViewHolder extends AdViewHolder {
        ImageView mGroupImage1;
        ImageView mGroupImage2;
        ImageView mGroupImage3;
    }

    //视频样式
    private static class VideoAdViewHolder extends AdViewHolder {
        FrameLayout videoView;
    }

    //竖版大图样式
    private static class VerticalAdViewHolder extends AdViewHolder {
        ImageView mVerticalImage;
    }

    /**
     * The image mode picks the layout builder. Modes 5 and 15 share the video layout. Any mode not
     * listed shows a toast and returns null.
     */
    private View getBannerViewFromNativeAd(GMNativeAdInfo gmNativeAdInfo) {
        View bannerView = null;
        Log.e("mGMNativeAd", "图片样式" + gmNativeAdInfo.getAdImageMode());
        int ad_image_mode = gmNativeAdInfo.getAdImageMode();
        if (ad_image_mode == 2) {// 小图
            bannerView = getSmallAdView(null, gmNativeAdInfo);
        } else if (gmNativeAdInfo.getAdImageMode() == 3) {// 大图
            bannerView = getLargeAdView(null, gmNativeAdInfo);
        } else if (gmNativeAdInfo.getAdImageMode() == 4) {// 组图
            bannerView = getGroupAdView(null, gmNativeAdInfo);
        } else if (gmNativeAdInfo.getAdImageMode() == 5) {// 视频
            bannerView = getVideoView(null, gmNativeAdInfo);
        } else if (gmNativeAdInfo.getAdImageMode() == 16) {// 竖版大图
            bannerView = getVerticalAdView(null, gmNativeAdInfo);
        } else if (gmNativeAdInfo.getAdImageMode() == 15) {// 竖版视频
            bannerView = getVideoView(null, gmNativeAdInfo);
        } else {
            TToast.show(activity, "图片展示样式错误");
        }
        return bannerView;
    }

    /**
     * 小图样式创意
     */
    private View getSmallAdView(ViewGroup containerView, GMNativeAdInfo gmNativeAdInfo) {
        // Inflated with no parent, so the root's layout attributes take effect only once it is
        // added to a container. The other builders get null as containerView from the method
        // above, so they inflate the same way.
        View convertView = LayoutInflater.from(activity).inflate(Utils.getLayoutId(activity, "listitem_ad_small_pic"), null, false);
        SmallAdViewHolder viewHolder = new SmallAdViewHolder();
        // Each view is found through a resource name resolved by Utils. The layout must define
        // these names, and the same names are passed to the binder below.
        viewHolder.mTitle = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_title"));
        viewHolder.mSource = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_source"));
        viewHolder.mDescription = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_desc"));
        viewHolder.mSmallImage = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_image"));
        viewHolder.mIcon = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_icon"));
        viewHolder.mDislike = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_dislike"));
        viewHolder.mCreativeButton = (Button) convertView.findViewById(Utils.getfindId(activity, "btn_listitem_creative"));
        viewHolder.app_info = (LinearLayout) convertView.findViewById(Utils.getfindId(activity, "app_info"));
        viewHolder.app_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "app_name"));
        viewHolder.author_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "author_name"));
        viewHolder.package_size = (TextView) convertView.findViewById(Utils.getfindId(activity, "package_size"));
        viewHolder.permissions_url = (TextView) convertView.findViewById(Utils.getfindId(activity, "permissions_url"));
        viewHolder.permissions_content = (TextView) convertView.findViewById(Utils.getfindId(activity, "permissions_content"));
        viewHolder.privacy_agreement = (TextView) convertView.findViewById(Utils.getfindId(activity, "privacy_agreement"));
        viewHolder.version_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "version_name"));
        // Tells the SDK which of these ids plays which role: title, source, main image, logo,
        // action button, icon. Only the small layout's id is used here.
        GMViewBinder viewBinder = new GMViewBinder.Builder(Utils.getLayoutId(activity, "listitem_ad_small_pic"))
                .titleId(Utils.getfindId(activity, "tv_listitem_ad_title"))
                .sourceId(Utils.getfindId(activity, "tv_listitem_ad_source"))
                .descriptionTextId(Utils.getfindId(activity, "tv_listitem_ad_desc"))
                .mainImageId(Utils.getfindId(activity, "iv_listitem_image"))
                .logoLayoutId(Utils.getfindId(activity, "tt_ad_logo"))
                .callToActionId(Utils.getfindId(activity, "btn_listitem_creative"))
                .iconImageId(Utils.getfindId(activity, "iv_listitem_icon"))
                .build();
        viewHolder.viewBinder = viewBinder;
        // Binds text, click areas and the button first. The main image is then loaded separately,
        // and a null URL leaves the image view as inflated.
        bindData(convertView, viewHolder, gmNativeAdInfo, viewBinder);
        String imageUrl = gmNativeAdInfo.getImageUrl();
        if (imageUrl != null)
            Glide.with(activity).load(imageUrl).into(viewHolder.mSmallImage);
        return convertView;
    }

    /**
     * 大图样式创意
     */
    private View getLargeAdView(ViewGroup containerView, GMNativeAdInfo gmNativeAdInfo) {
        // Same steps as the small layout, but uses the large layout and also looks up the logo
        // container.
        View convertView = LayoutInflater.from(activity).inflate(Utils.getLayoutId(activity, "listitem_ad_large_pic"), containerView,
                false);
        LargeAdViewHolder viewHolder = new LargeAdViewHolder();
        viewHolder.mTitle = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_title"));
        viewHolder.mDescription = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_desc"));
        viewHolder.mSource = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_source"));
        viewHolder.mLargeImage = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_image"));
        viewHolder.mIcon = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_icon"));
        viewHolder.mDislike = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_dislike"));
        viewHolder.mCreativeButton = (Button) convertView.findViewById(Utils.getfindId(activity, "btn_listitem_creative"));
        viewHolder.mLogo = (RelativeLayout) convertView.findViewById(Utils.getfindId(activity, "tt_ad_logo"));
        viewHolder.app_info = (LinearLayout) convertView.findViewById(Utils.getfindId(activity, "app_info"));
        viewHolder.app_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "app_name"));
        viewHolder.author_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "author_name"));
        viewHolder.package_size = (TextView) convertView.findViewById(Utils.getfindId(activity, "package_size"));
        viewHolder.permissions_url = (TextView) convertView.findViewById(Utils.getfindId(activity, "permissions_url"));
        viewHolder.permissions_content = (TextView) convertView.findViewById(Utils.getfindId(activity, "permissions_content"));
        viewHolder.privacy_agreement = (TextView) convertView.findViewById(Utils.getfindId(activity, "privacy_agreement"));
        viewHolder.version_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "version_name"));
        // The same role mapping as the small layout, pointed at the large layout's ids.
        GMViewBinder viewBinder = new GMViewBinder.Builder(Utils.getLayoutId(activity, "listitem_ad_large_pic"))
                .titleId(Utils.getfindId(activity, "tv_listitem_ad_title"))
                .descriptionTextId(Utils.getfindId(activity, "tv_listitem_ad_desc"))
                .sourceId(Utils.getfindId(activity, "tv_listitem_ad_source"))
                .mainImageId(Utils.getfindId(activity, "iv_listitem_image"))
                .callToActionId(Utils.getfindId(activity, "btn_listitem_creative"))
                .logoLayoutId(Utils.getfindId(activity, "tt_ad_logo"))
                .iconImageId(Utils.getfindId(activity, "iv_listitem_icon"))
                .build();
        viewHolder.viewBinder = viewBinder;
        bindData(convertView, viewHolder, gmNativeAdInfo, viewBinder);
        String imageUrl = gmNativeAdInfo.getImageUrl();
        if (imageUrl != null)
            Glide.with(activity).load(imageUrl).into(viewHolder.mLargeImage);
        return convertView;
    }


    /**
     * 组图样式创意
     */
    private View getGroupAdView(ViewGroup containerView,
                                GMNativeAdInfo gmNativeAdInfo) {
        // Same pattern again, with three image slots in place of one.
        View convertView = LayoutInflater.from(activity).inflate(Utils.getLayoutId(activity, "listitem_ad_group_pic"), containerView,
                false);
        GroupAdViewHolder viewHolder = new GroupAdViewHolder();
        viewHolder.mTitle = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_title"));
        viewHolder.mSource = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_source"));
        viewHolder.mDescription = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_desc"));
        viewHolder.mGroupImage1 = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_image1"));
        viewHolder.mGroupImage2 = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_image2"));
        viewHolder.mGroupImage3 = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_image3"));
        viewHolder.mIcon = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_icon"));
        viewHolder.mDislike = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_dislike"));
        viewHolder.mCreativeButton = (Button) convertView.findViewById(Utils.getfindId(activity, "btn_listitem_creative"));
        viewHolder.mLogo = (RelativeLayout) convertView.findViewById(Utils.getfindId(activity, "tt_ad_logo"));
        viewHolder.app_info = (LinearLayout) convertView.findViewById(Utils.getfindId(activity, "app_info"));
        viewHolder.app_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "app_name"));
        viewHolder.author_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "author_name"));
        viewHolder.package_size = (TextView) convertView.findViewById(Utils.getfindId(activity, "package_size"));
        viewHolder.permissions_url = (TextView) convertView.findViewById(Utils.getfindId(activity, "permissions_url"));
        viewHolder.permissions_content = (TextView) convertView.findViewById(Utils.getfindId(activity, "permissions_content"));
        viewHolder.privacy_agreement = (TextView) convertView.findViewById(Utils.getfindId(activity, "privacy_agreement"));
        viewHolder.version_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "version_name"));
        // The main image id and the first group image id point at the same view, so the first
        // picture fills both roles.
        GMViewBinder viewBinder = new GMViewBinder.Builder(Utils.getLayoutId(activity, "listitem_ad_group_pic"))
                .titleId(Utils.getfindId(activity, "tv_listitem_ad_title"))
                .descriptionTextId(Utils.getfindId(activity, "tv_listitem_ad_desc"))
                .sourceId(Utils.getfindId(activity, "tv_listitem_ad_source"))
                .mainImageId(Utils.getfindId(activity, "iv_listitem_image1"))
                .logoLayoutId(Utils.getfindId(activity, "tt_ad_logo"))
                .callToActionId(Utils.getfindId(activity, "btn_listitem_creative"))
                .iconImageId(Utils.getfindId(activity, "iv_listitem_icon"))
                .groupImage1Id(Utils.getfindId(activity, "iv_listitem_image1"))
                .groupImage2Id(Utils.getfindId(activity, "iv_listitem_image2"))
                .groupImage3Id(Utils.getfindId(activity, "iv_listitem_image3"))
                .build();
        viewHolder.viewBinder = viewBinder;
        bindData(convertView, viewHolder, gmNativeAdInfo, viewBinder);
        List<String> imgLists = gmNativeAdInfo.getImageList();
        // With fewer than three URLs, no group image is loaded; past the third, URLs are ignored.
        // Each of the three is skipped on its own when null.
        if (imgLists != null && imgLists.size() >= 3) {
            String image1 = imgLists.get(0);
            String image2 = imgLists.get(1);
            String image3 = imgLists.get(2);
            if (image1 != null)
                Glide.with(activity).load(image1).into(viewHolder.mGroupImage1);
            if (image2 != null)
                Glide.with(activity).load(image2).into(viewHolder.mGroupImage2);
            if (image3 != null)
                Glide.with(activity).load(image3).into(viewHolder.mGroupImage3);
        }
        return convertView;
    }

    /**
     * 视频样式创意
     */
    private View getVideoView(ViewGroup containerView,
                              GMNativeAdInfo gmNativeAdInfo) {
        // The whole build sits in a try block. If inflation throws, null is returned. If a later
        // step throws, the inflated view comes back with only the steps done so far applied.
        View convertView = null;
        try {
            convertView = LayoutInflater.from(activity).inflate(Utils.getLayoutId(activity, "listitem_ad_large_video"), containerView,
                    false);
            VideoAdViewHolder viewHolder = new VideoAdViewHolder();
            viewHolder.mTitle = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_title"));
            viewHolder.mDescription = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_desc"));
            viewHolder.mSource = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_source"));
            viewHolder.videoView = (FrameLayout) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_video"));
            viewHolder.mIcon = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_icon"));
            viewHolder.mDislike = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_dislike"));
            viewHolder.mCreativeButton = (Button) convertView.findViewById(Utils.getfindId(activity, "btn_listitem_creative"));
            viewHolder.mLogo = (RelativeLayout) convertView.findViewById(Utils.getfindId(activity, "tt_ad_logo"));
            viewHolder.app_info = (LinearLayout) convertView.findViewById(Utils.getfindId(activity, "app_info"));
            viewHolder.app_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "app_name"));
            viewHolder.author_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "author_name"));
            viewHolder.package_size = (TextView) convertView.findViewById(Utils.getfindId(activity, "package_size"));
            viewHolder.permissions_url = (TextView) convertView.findViewById(Utils.getfindId(activity, "permissions_url"));
            viewHolder.permissions_content = (TextView) convertView.findViewById(Utils.getfindId(activity, "permissions_content"));
            viewHolder.privacy_agreement = (TextView) convertView.findViewById(Utils.getfindId(activity, "privacy_agreement"));
            viewHolder.version_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "version_name"));
            // Connects the video FrameLayout through mediaViewIdId. This builder loads no image
            // itself.
            GMViewBinder viewBinder = new GMViewBinder.Builder(Utils.getLayoutId(activity, "listitem_ad_large_video"))
                    .titleId(Utils.getfindId(activity, "tv_listitem_ad_title"))
                    .sourceId(Utils.getfindId(activity, "tv_listitem_ad_source"))
                    .descriptionTextId(Utils.getfindId(activity, "tv_listitem_ad_desc"))
                    .mediaViewIdId(Utils.getfindId(activity, "iv_listitem_video"))
                    .callToActionId(Utils.getfindId(activity, "btn_listitem_creative"))
                    .logoLayoutId(Utils.getfindId(activity, "tt_ad_logo"))
                    .iconImageId(Utils.getfindId(activity, "iv_listitem_icon"))
                    .build();
            viewHolder.viewBinder = viewBinder;
            bindData(convertView, viewHolder, gmNativeAdInfo, viewBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 竖版大图样式创意
     */
    private View getVerticalAdView(ViewGroup containerView,
                                   GMNativeAdInfo gmNativeAdInfo) {
        // Same pattern as the large layout, using the vertical layout and its single image view.
        View convertView = LayoutInflater.from(activity).inflate(Utils.getLayoutId(activity, "listitem_ad_vertical_pic"), containerView,
                false);
        VerticalAdViewHolder viewHolder = new VerticalAdViewHolder();
        viewHolder.mTitle = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_title"));
        viewHolder.mSource = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_source"));
        viewHolder.mDescription = (TextView) convertView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_desc"));
        viewHolder.mVerticalImage = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_image"));
        viewHolder.mIcon = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_icon"));
        viewHolder.mDislike = (ImageView) convertView.findViewById(Utils.getfindId(activity, "iv_listitem_dislike"));
        viewHolder.mCreativeButton = (Button) convertView.findViewById(Utils.getfindId(activity, "btn_listitem_creative"));
        viewHolder.mLogo = (RelativeLayout) convertView.findViewById(Utils.getfindId(activity, "tt_ad_logo"));
        viewHolder.app_info = (LinearLayout) convertView.findViewById(Utils.getfindId(activity, "app_info"));
        viewHolder.app_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "app_name"));
        viewHolder.author_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "author_name"));
        viewHolder.package_size = (TextView) convertView.findViewById(Utils.getfindId(activity, "package_size"));
        viewHolder.permissions_url = (TextView) convertView.findViewById(Utils.getfindId(activity, "permissions_url"));
        viewHolder.permissions_content = (TextView) convertView.findViewById(Utils.getfindId(activity, "permissions_content"));
        viewHolder.privacy_agreement = (TextView) convertView.findViewById(Utils.getfindId(activity, "privacy_agreement"));
        viewHolder.version_name = (TextView) convertView.findViewById(Utils.getfindId(activity, "version_name"));
        GMViewBinder viewBinder = new GMViewBinder.Builder(Utils.getLayoutId(activity, "listitem_ad_vertical_pic"))
                .titleId(Utils.getfindId(activity, "tv_listitem_ad_title"))
                .descriptionTextId(Utils.getfindId(activity, "tv_listitem_ad_desc"))
                .mainImageId(Utils.getfindId(activity, "iv_listitem_image"))
                .iconImageId(Utils.getfindId(activity, "iv_listitem_icon"))
                .callToActionId(Utils.getfindId(activity, "btn_listitem_creative"))
                .sourceId(Utils.getfindId(activity, "tv_listitem_ad_source"))
                .logoLayoutId(Utils.getfindId(activity, "tt_ad_logo"))
                .build();
        viewHolder.viewBinder = viewBinder;
        bindData(convertView, viewHolder, gmNativeAdInfo, viewBinder);
        String imageUrl = gmNativeAdInfo.getImageUrl();
        if (imageUrl != null)
            Glide.with(activity).load(imageUrl).into(viewHolder.mVerticalImage);
        return convertView;
    }

    /**
     * 将数据和布局、交互绑定
     */
    private void bindData(View convertView, AdViewHolder viewHolder, GMNativeAdInfo gmNativeAdInfo,
                          GMViewBinder viewBinder) {
        // When a dislike option exists, this branch uses mDislike without a null check, so the
        // layout must contain that view. The else branch tolerates its absence.
        if (gmNativeAdInfo.hasDislike()) {
            final GMAdDislike ttAdDislike = gmNativeAdInfo.getDislikeDialog(activity);
            viewHolder.mDislike.setVisibility(View.VISIBLE);
            viewHolder.mDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ttAdDislike.showDislikeDialog();
                    // Set after the dialog is shown, on every click, replacing the callback from
                    // any earlier click.
                    ttAdDislike.setDislikeCallback(new GMDislikeCallback() {
                        @Override
                        public void onShow() {
                        }
                        @Override
                        public void onSelected(int position, String value) {
                            TToast.show(activity, "点击 " + value);
                        }

                        @Override
                        public void onCancel() {
                            TToast.show(activity, "dislike 点击了取消");
                        }

                        @Override
                        public void onRefuse() {
                        }

                    });
                }
            });
        } else {
            if (viewHolder.mDislike != null) {
                viewHolder.mDislike.setVisibility(View.GONE);
            }
        }

        //设置下载类广告的应用信息
        setDownLoadAppInfo(gmNativeAdInfo, viewHolder);

        //可点击区域
        List<View> clickViewList = new ArrayList<>();
        // The root view and the shared text and icon views are always clickable. Then only the
        // first instanceof branch that matches adds its image views: three for the group layout,
        // one for the others.
        clickViewList.add(convertView);
        clickViewList.add(viewHolder.mSource);
        clickViewList.add(viewHolder.mTitle);
        clickViewList.add(viewHolder.mDescription);
        clickViewList.add(viewHolder.mIcon);
        if (viewHolder instanceof LargeAdViewHolder) {
            clickViewList.add(((LargeAdViewHolder) viewHolder).mLargeImage);
        } else if (viewHolder instanceof SmallAdViewHolder) {
            clickViewList.add(((SmallAdViewHolder) viewHolder).mSmallImage);
        } else if (viewHolder instanceof VerticalAdViewHolder) {
            clickViewList.add(((VerticalAdViewHolder) viewHolder).mVerticalImage);
        } else if (viewHolder instanceof VideoAdViewHolder) {
            clickViewList.add(((VideoAdViewHolder) viewHolder).videoView);
        } else if (viewHolder instanceof GroupAdViewHolder) {
            GroupAdViewHolder groupViewHolder = (GroupAdViewHolder) viewHolder;
            clickViewList.add(groupViewHolder.mGroupImage1);
            clickViewList.add(groupViewHolder.mGroupImage2);
            clickViewList.add(groupViewHolder.mGroupImage3);
        }
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(viewHolder.mCreativeButton);
        // Registers the click and action lists together with the binder, so the ids in the binder
        // must belong to this same inflated view.
        gmNativeAdInfo.registerView(activity, (ViewGroup) convertView, clickViewList, creativeViewList, viewBinder);
        viewHolder.mTitle.setText(gmNativeAdInfo.getTitle());
        viewHolder.mDescription.setText(gmNativeAdInfo.getDescription());
        String source = gmNativeAdInfo.getSource();
        // A null or empty source gets the default label instead of a blank field.
        if (!TextUtils.isEmpty(source))
            viewHolder.mSource.setText(source);
        else
            viewHolder.mSource.setText("广告来源");
        String icon = gmNativeAdInfo.getIconUrl();
        if (icon != null)
            Glide.with(activity).load(icon).into(viewHolder.mIcon);
        //根据交互类型设置创意按钮
        Button button = viewHolder.mCreativeButton;
        // The button text depends on the interaction type. Types 4, 3 and 2 use the ad's action
        // text, each with its own fallback label. Type 5 always uses a fixed label. Any other type
        // hides the button and shows a toast.
        switch (gmNativeAdInfo.getInteractionType()) {
            case 4: {// 下载
                button.setVisibility(View.VISIBLE);
                String buttonText = gmNativeAdInfo.getActionText();
                if (TextUtils.isEmpty(buttonText))
                    buttonText = "立即下载";
                button.setText(buttonText);
            }
            break;
            case 5: {// 拨打电话
                button.setVisibility(View.VISIBLE);
                button.setText("立即拨打");
            }
            break;
            case 3: {// 落地页
                button.setVisibility(View.VISIBLE);
                String buttonText = gmNativeAdInfo.getActionText();
                if (TextUtils.isEmpty(buttonText))
                    buttonText = "查看详情";
                button.setText(buttonText);
            }
            break;
            case 2: {// 浏览器
                button.setVisibility(View.VISIBLE);
                String buttonText = gmNativeAdInfo.getActionText();
                if (TextUtils.isEmpty(buttonText))
                    buttonText = "查看详情";
                button.setText(buttonText);
            }
            break;
            default: {
                button.setVisibility(View.GONE);
                TToast.show(activity, "交互类型异常");
            }
        }
    }

    /**
     * 设置广告的下载信息
     */
    private void setDownLoadAppInfo(GMNativeAdInfo ad, AdViewHolder adViewHolder) {
        // Returns when there is no holder. A null ad, or one without app info, hides the whole app
        // info panel instead of leaving old values in it.
        if (adViewHolder == null)
            return;
        if (ad == null || ad.getNativeAdAppInfo() == null) {
            adViewHolder.app_info.setVisibility(View.GONE);
        } else {
            adViewHolder.app_info.setVisibility(View.VISIBLE);
            TTNativeAdAppInfo app_info = ad.getNativeAdAppInfo();

            adViewHolder.app_name.setText("应用名称：" + app_info.getAppName());
            adViewHolder.author_name.setText("开发者：" + app_info.getAuthorName());
            // Shows the raw byte count with no unit conversion, so 1048576 appears as 1048576.
            adViewHolder.package_size.setText("包大小：" + app_info.getPackageSizeBytes());
            adViewHolder.permissions_url.setText("权限url:" + app_info.getPermissionsUrl());
            adViewHolder.privacy_agreement.setText("隐私url：" + app_info.getPrivacyAgreement());
            adViewHolder.version_name.setText("版本号：" + app_info.getVersionName());
            adViewHolder.permissions_content.setText("权限内容:" + getPermissionsContent(app_info.getPermissionsMap()));
        }
    }

    /**
     * 权限Map拆解
     */
    private String getPermissionsContent(Map<String, String> permissionsMap) {
        // Returns an empty string for a null map or an empty one. Otherwise each entry becomes one
        // line, name : value, ending with a space and a newline, in the map's key order. For
        // example, a single entry CAMERA mapped to take photos gives CAMERA : take photos followed
        // by a newline.
        if (permissionsMap == null)
            return "";
        StringBuffer stringBuffer = new StringBuffer();
        for (String permissionsName : permissionsMap.keySet()) {
            stringBuffer.append(permissionsName + " : " + permissionsMap.get(permissionsName) + " \n");
        }
        return stringBuffer.toString();
    }

}
