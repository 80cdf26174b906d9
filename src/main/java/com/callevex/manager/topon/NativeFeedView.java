/*
 * Shows one native feed ad from a mediation SDK inside a container supplied by the host, placed
 * either at the bottom of the screen or by a layout JSON. One shared singleton holds the
 * container, the activity, the JSON and the current ad. load() requests ads once the SDK config is
 * ready and shows the first result through the private showAd(). initAdLoader() together with the
 * public showAd(...) instead shows an ad taken from a PreLoadFeedManager. Both display paths pick
 * a view builder from the express flag and the image mode, and the builders wire clicks and show
 * reporting to RecordAd, AdReqUtils and the SNAdSdk event manager; destroy() releases the ad,
 * empties the container and creates a new preload manager.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.graphics.Color;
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
import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.nativeAd.TTNativeAdAppInfo;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.GMShakeViewListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.callevex.manager.RecordAd;
import com.callevex.util.Utils;
import com.sntech.ads.SNAdSdk;
import com.sntech.ads.api.event.SNEvent;
import com.unity3d.splash.services.core.properties.ClientProperties;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativeFeedView {
    private static final String TAG = "TMediationSDK_DEMO_" + NativeFeedView.class.getSimpleName();


    /**
     * Set to true by the preload callbacks when they receive an empty list or an error.
     */
    private boolean mIsLoadFail;
    /**
     * True after loadFeedAd gets a non-empty list; a failed direct load, a show or a click sets it
     * back to false.
     */
    private boolean mIsLoaded;
    /**
     * Arms automatic display for the direct load path: load() sets it, the load callback calls
     * showAd() only while it is true, and showAd() clears it, so one load shows at most one ad.
     */
    private boolean mIsLoadedAndShow;
    private  boolean mIsShow;
    /**
     * Null until initAdLoader runs; while it is null, the public showAd(...) returns after
     * preparing the container and onResume does nothing.
     */
    private PreLoadFeedManager mPreLoadFeedManager;
    /**
     * Host view that receives the ad view. Every load or showAd call rewrites its params, and
     * layoutAdView reads them back as FrameLayout params, so the container must sit inside a
     * FrameLayout.
     */
    private ViewGroup mFeedContainer;
    private GMUnifiedNativeAd mGMUnifiedNativeAd;
    /**
     * Ad currently bound to the container. It is set by the direct load or taken from the preload
     * manager, read by both listeners for show and click reporting, and nulled by destroy.
     */
    private GMNativeAd mGMNativeAd;
    /**
     * Ad unit id used for the direct load, the preload manager and the tracking records. It is
     * also the fallback id in SNAdSdk events when the ad reports no network unit id.
     */
    private String mAdUnitId = "102362617";
    /**
     * Network tag sent with SNAdSdk events. onAdShow overwrites it from the name of the network
     * that served the shown ad; when no name matches it keeps its last value, and that value
     * carries into later click events and later ads.
     */
    private SNEvent.AdPlatform adPlatform= SNEvent.AdPlatform.CSJ;
    /**
     * Style type passed to the preload manager together with an ad count of 1.
     */
    private int mStyleType = 2;
    /**
     * Guards the private showAd(): true only between a successful load callback and the display
     * that consumes it.
     */
    private boolean mLoadSuccess;
    /**
     * Activity used to inflate layouts, to resolve resource ids by name through Utils, to open
     * dislike dialogs and to load images; each load or showAd call replaces it.
     */
    private Activity activity;
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static NativeFeedView nativeFeedView;
    /**
     * Layout JSON from the last load or showAd call. When it is empty or null the container is
     * aligned to the bottom and layoutAdView is skipped.
     */
    String jsonstr;
    /**
     * Stored by the four-argument load and only logged; layoutAdView computes its own top from the
     * JSON.
     */
    float top;

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and create
     * separate instances.
     */
    public static synchronized NativeFeedView getInstance() {
        if (nativeFeedView == null) {
            nativeFeedView = new NativeFeedView();
        }
        return nativeFeedView;
    }

    /**
     * Records the top value, then runs the same load as the three-argument overload.
     */
    public void load(ViewGroup feedContainer, Activity activity,String jsonstr, float top) {
        this.top=top;
        Log.e("NativeFeedView","NativeFeedView======="+top);
        load(feedContainer,activity,jsonstr);
    }

    /**
     * Starts a direct, non-preloaded ad request into the given container. The container, activity
     * and JSON are stored and the auto-show flags reset before loadListAdWithCallback, because the
     * load callback may call showAd(), which reads all of them.
     */
    public void load(ViewGroup feedContainer, Activity activity,String jsonstr) {
        mFeedContainer=feedContainer;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without layout JSON the container is aligned to the bottom; with JSON, layoutAdView later
        // sets its top margin and height.
        if(TextUtils.isEmpty(jsonstr)){
            lp.bottomMargin = 0;
            lp.gravity = Gravity.BOTTOM;
        }

        // Replacing the params drops any top margin and height that an earlier layoutAdView call
        // applied before the new ad is placed.
        mFeedContainer.setLayoutParams(lp);
        mFeedContainer.setVisibility(View.VISIBLE);
        this.activity = activity;
        this.jsonstr=jsonstr;
        // Reset so that showAd() waits for this load to succeed rather than reusing a result from
        // an earlier one.
        mLoadSuccess = false;
        mIsLoadedAndShow = true;
        // Clears the previous ad view, so the container stays empty until the new ad arrives.
        removeAdView();
        loadListAdWithCallback();
        // The request is recorded as soon as the load starts, whether or not it later succeeds.
        RecordAd.record(activity,RecordAd.Type.Native1280, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.native1280, AdType.request, AdType.unknown,null,mAdUnitId);
    }
    /**
     * Builds a new PreLoadFeedManager for one ad, which showAd(...) and onResume later read
     * through getGMNativeAd(). destroy and the non-express show listener call this again, and each
     * call replaces the previous manager.
     */
    public void initAdLoader(Activity activity) {
        mPreLoadFeedManager = new PreLoadFeedManager(activity, mAdUnitId, 1, mStyleType, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // This callback only flags empty or failed results; a non-empty list needs no
                // action here, because showAd(...) asks the manager for its ad later.
                if (ads == null || ads.isEmpty()) {
                    mIsLoadFail = true;
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                    return;
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                mIsLoadFail = true;
                Log.e(TAG, "load feed ad error : " + adError.code + ", " + adError.message);
            }
        });
    }
    /**
     * Loads at once when the mediation SDK already has its config. Otherwise it registers
     * mSettingConfigCallback, whose configLoad() calls loadFeedAd, so the request waits until the
     * config arrives.
     */
    private void loadListAdWithCallback() {

        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e("TTMediationSDK","load ad 当前config配置存在，直接加载广告");
            loadFeedAd();
        } else {
            Log.e("TTMediationSDK","load ad 当前config配置不存在，正在请求config配置....");
            // destroy unregisters this same callback object, which drops a pending config wait on
            // teardown.
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }

    }

    /**
     * Requests ads at the screen width in dp by 340, keeps only the first ad, and hands it to the
     * private showAd() when auto-show is armed.
     */
    private void loadFeedAd() {
        mGMUnifiedNativeAd = new GMUnifiedNativeAd(activity, mAdUnitId);
        // The slot asks for up to three ads, but the callback below uses only ads.get(0); the
        // other ads are not kept.
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setImageAdSize((int) UIUtils.getScreenWidthDp(ClientProperties.getApplicationContext()), 340)
                .setAdCount(3)
                .build();
        mGMUnifiedNativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // A null or empty list leaves mLoadSuccess false, so nothing is shown and no
                // failure flag is set.
                if (ads == null || ads.isEmpty()) {
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                    return;
                }
                mIsLoaded = true;
                mLoadSuccess = true;
                mGMNativeAd = ads.get(0);
                // If an earlier display already cleared the auto-show flag, the ad is stored in
                // mGMNativeAd but this path does not display it.
                if (mIsLoadedAndShow) {
                    showAd();
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                // Only mIsLoaded is reset; the container stays empty after removeAdView in load().
                mIsLoaded = false;
                Log.e(TAG, "load feed ad error : " + adError.code + ", " + adError.message);
            }
        });
    }
    /**
     * Positions the container from the JSON by scaling a reference window size to the real decor
     * view size. It expects the objects winSize, nowSize and nowPos, each with integer x and y; a
     * missing key or bad JSON throws inside the try, and the layout then stays as showAd left it.
     */
    private void layoutAdView(View view,boolean isExpressAd){
        if(!TextUtils.isEmpty(jsonstr)){
            // The decor view size is 0 before the window has been laid out; both scales are then
            // 0, and so are the resulting height and margin.
            int screenwidth=activity.getWindow().getDecorView().getWidth();
            int screenheight=activity.getWindow().getDecorView().getHeight();
            try {
                // 按 winSize 与实际窗口的比例换算广告容器的高度与位置
                JSONObject layoutJson = new JSONObject(jsonstr);
                JSONObject json_winSize = layoutJson.getJSONObject("winSize");
                int win_x=json_winSize.getInt("x");
                int win_y=json_winSize.getInt("y");

                JSONObject json_nowSize = layoutJson.getJSONObject("nowSize");
                int x=json_nowSize.getInt("x");
                int y=json_nowSize.getInt("y");

                JSONObject json_nowPos = layoutJson.getJSONObject("nowPos");
                int nx=json_nowPos.getInt("x");
                int ny=json_nowPos.getInt("y");
                // Example: winSize 720x1280, nowSize y 200 and nowPos x -100 give left = -100 +
                // 360 = 260 and top = (1280 - 200) / 2 = 540.
                int left=nx+win_x/2;
                int top=(win_y-y)/2;
                // With a 1080x1920 decor view both scales are 1.5, so posW = 390 and posH = 810. A
                // winSize of 0 divides a float by zero and yields infinity, which the int cast
                // turns into Integer.MAX_VALUE.
                float scaleW=(float)screenwidth/win_x;
                float scaleH=(float)screenheight/win_y;

                // posW is only logged; the placement below uses posH alone.
                int posW=(int)(left*scaleW);
                int posH=(int)(top*scaleH);
                Log.e("posh",posW+"posh======="+posH);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFeedContainer.getLayoutParams();
                // With posH 810 on a screen 1920 high, topMargin = 1110 and height = 810, so the
                // container ends exactly at the bottom edge (1110 + 810 = 1920).
                params.topMargin = screenheight-posH;
                params.height=posH;
                mFeedContainer.setLayoutParams(params);
                // The cast holds when mFeedContainer is a RelativeLayout, because the child's
                // params were generated by the container in addView. The child gets the same
                // height as the container and is centred vertically in it.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                lp.height=posH;
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                view.setLayoutParams(lp);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Resumes the ad cached in the preload manager when both exist; the ad bound by the direct
     * load path is not resumed here.
     */
    public void onResume() {
        if (mPreLoadFeedManager != null && mPreLoadFeedManager.getGMNativeAd() != null) {
            //获取预加载广告管理器中的缓存广告
            mPreLoadFeedManager.getGMNativeAd().resume();
        }
    }
    /**
     * Shows the ad held by the preload manager, so initAdLoader must have run first. The container
     * is made visible and its params reset even when there is no manager or no ad, which leaves
     * the caller with an empty, visible container in that case.
     */
    public void showAd(ViewGroup feedContainer, Activity activity,String jsonstr) {
        mFeedContainer=feedContainer;
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if(TextUtils.isEmpty(jsonstr)){
            containerLp.bottomMargin = 0;
            containerLp.gravity = Gravity.BOTTOM;
        }

        mFeedContainer.setLayoutParams(containerLp);
        mFeedContainer.setVisibility(View.VISIBLE);
        this.activity = activity;
        this.jsonstr=jsonstr;
        if(mPreLoadFeedManager==null)return;
        // The preloaded ad replaces any ad left in mGMNativeAd by the direct load path, so later
        // listeners and destroy act on this one.
        mGMNativeAd = mPreLoadFeedManager.getGMNativeAd();
        if(mGMNativeAd==null)return;
        View adView = null;
        // Express ads get a template view. Other ads are matched by image mode to a layout
        // builder, and modes 5 and 15 share the video builder. Any other mode leaves adView null,
        // and nothing is added.
        if (mGMNativeAd != null && mGMNativeAd.isExpressAd()) {
            adView = getExpressAdView(mFeedContainer, mGMNativeAd);
        } else {
            if (mGMNativeAd.getAdImageMode() == 2) {
                adView = getSmallAdView(mFeedContainer, mGMNativeAd);
            } else if (mGMNativeAd.getAdImageMode() == 3) {
                adView = getLargeAdView(mFeedContainer, mGMNativeAd);
            } else if (mGMNativeAd.getAdImageMode() == 4) {
                adView = getGroupAdView(mFeedContainer, mGMNativeAd);
            } else if (mGMNativeAd.getAdImageMode() == 5) {
                adView = getVideoView(mFeedContainer, mGMNativeAd);
            }else if (mGMNativeAd.getAdImageMode() == 16) {
                adView = getVerticalAdView(mFeedContainer, mGMNativeAd);
            }else if (mGMNativeAd.getAdImageMode() == 15) {
                adView = getVideoView(mFeedContainer, mGMNativeAd);
            }
        }
        Log.e("getExpressAdView",mGMNativeAd.isExpressAd()+"getExpressAdView======="+adView);

        // Both branches add the view with MATCH_PARENT by WRAP_CONTENT params, centre it
        // horizontally and paint a white background; they differ only in the order of the
        // background and params calls.
        if (adView != null) {
            if (mGMNativeAd.isExpressAd()) {
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                mFeedContainer.removeAllViews();

                mFeedContainer.addView(adView);
                // The params are read back after addView because only then are they the
                // container-generated RelativeLayout params that the cast expects.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adView.setLayoutParams(lp);
                adView.setBackgroundColor(Color.parseColor("#ffffff"));

            } else {
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mFeedContainer.removeAllViews();
                mFeedContainer.addView(adView);
                adView.setBackgroundColor(Color.parseColor("#ffffff"));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adView.setLayoutParams(lp);
            }
            // Without JSON, the bottom gravity set at the top of this method stays in effect.
            if(TextUtils.isEmpty(jsonstr))return;
            layoutAdView(adView,mGMNativeAd.isExpressAd());

        }
    }
    /**
     * One-shot display for the direct load path. It needs a successful load, an ad and isReady(),
     * then clears mLoadSuccess and mIsLoadedAndShow before building the view, so a second call
     * without a new successful load returns early.
     */
    private void showAd() {
        if (!mLoadSuccess || mGMNativeAd == null || !mGMNativeAd.isReady()) {
            return;
        }
        mLoadSuccess = false;
        mIsLoadedAndShow = false;
        View adView = null;
        if (mGMNativeAd.isExpressAd()) {
            adView = getExpressAdView(mFeedContainer, mGMNativeAd);
        } else {
            if (mGMNativeAd.getAdImageMode() == 2) {
                adView = getSmallAdView(mFeedContainer, mGMNativeAd);
            } else if (mGMNativeAd.getAdImageMode() == 3) {
                adView = getLargeAdView(mFeedContainer, mGMNativeAd);
            } else if (mGMNativeAd.getAdImageMode() == 4) {
                adView = getGroupAdView(mFeedContainer, mGMNativeAd);
            } else if (mGMNativeAd.getAdImageMode() == 5) {
                adView = getVideoView(mFeedContainer, mGMNativeAd);
            }else if (mGMNativeAd.getAdImageMode() == 16) {
                adView = getVerticalAdView(mFeedContainer, mGMNativeAd);
            }else if (mGMNativeAd.getAdImageMode() == 15) {
                adView = getVideoView(mFeedContainer, mGMNativeAd);
            }
        }
        Log.e("getExpressAdView",mGMNativeAd.isExpressAd()+"getExpressAdView======="+adView);

        // Same placement as in the public showAd(...): replace the container contents, centre
        // horizontally, set a white background, then apply the optional JSON layout.
        if (adView != null) {
            if (mGMNativeAd.isExpressAd()) {
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                mFeedContainer.removeAllViews();

                mFeedContainer.addView(adView);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adView.setLayoutParams(lp);
                adView.setBackgroundColor(Color.parseColor("#ffffff"));

            } else {
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mFeedContainer.removeAllViews();
                mFeedContainer.addView(adView);
                adView.setBackgroundColor(Color.parseColor("#ffffff"));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adView.setLayoutParams(lp);
            }
            if(TextUtils.isEmpty(jsonstr))return;
            layoutAdView(adView,mGMNativeAd.isExpressAd());
        }
    }

    /**
     * Builds the video layout. Any exception is printed and the method returns whatever it built:
     * null if inflation failed, otherwise the inflated view, even if binding stopped partway.
     */
    private View getVideoView(ViewGroup adContainer, final GMNativeAd gmNativeAd) {
        View videoView = null;
        try {
           videoView = LayoutInflater.from(this.activity).inflate(Utils.getLayoutId(activity, "listitem_ad_large_video1"), adContainer, false);
            VideoAdViewHolder videoViewHolder = new VideoAdViewHolder();
            videoViewHolder.mTitle = (TextView) videoView.findViewById(Utils.getfindId(activity,"tv_listitem_ad_title"));
           videoViewHolder.mDescription = (TextView) videoView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_desc"));
            videoViewHolder.mSource = (TextView) videoView.findViewById(Utils.getfindId(activity,"tv_listitem_ad_source"));

            videoViewHolder.videoView = (FrameLayout) videoView.findViewById(Utils.getfindId(activity,"iv_listitem_video"));
            videoViewHolder.mIcon = (ImageView) videoView.findViewById(Utils.getfindId(activity,"iv_listitem_icon"));
            videoViewHolder.mDislike = (ImageView) videoView.findViewById(Utils.getfindId(activity,"iv_listitem_dislike"));
            videoViewHolder.mCreativeButton = (Button) videoView.findViewById(Utils.getfindId(activity,"btn_listitem_creative"));
            videoViewHolder.mLogo = (RelativeLayout) videoView.findViewById(Utils.getfindId(activity,"tt_ad_logo"));
            videoViewHolder.app_info = (LinearLayout) videoView.findViewById(Utils.getfindId(activity,"app_info"));
            videoViewHolder.app_name = (TextView) videoView.findViewById(Utils.getfindId(activity,"app_name"));
            videoViewHolder.author_name = (TextView) videoView.findViewById(Utils.getfindId(activity,"author_name"));
            videoViewHolder.package_size = (TextView) videoView.findViewById(Utils.getfindId(activity,"package_size"));
            videoViewHolder.permissions_url = (TextView) videoView.findViewById(Utils.getfindId(activity,"permissions_url"));
            videoViewHolder.permissions_content = (TextView) videoView.findViewById(Utils.getfindId(activity,"permissions_content"));
            videoViewHolder.privacy_agreement = (TextView) videoView.findViewById(Utils.getfindId(activity,"privacy_agreement"));
            videoViewHolder.version_name = (TextView) videoView.findViewById(Utils.getfindId(activity,"version_name"));

            // The binder names the ids that the SDK fills itself; mediaViewIdId points at the
            // FrameLayout that hosts the video player.
            videoViewHolder.viewBinder = new GMViewBinder.Builder(Utils.getLayoutId(activity, "listitem_ad_large_video"))
                    .titleId(Utils.getfindId(activity,"tv_listitem_ad_title"))
                    .sourceId(Utils.getfindId(activity,"tv_listitem_ad_source"))
                    .descriptionTextId(Utils.getfindId(activity,"tv_listitem_ad_desc"))
                    .mediaViewIdId(Utils.getfindId(activity,"iv_listitem_video"))
                    .callToActionId(Utils.getfindId(activity,"btn_listitem_creative"))
                    .logoLayoutId(Utils.getfindId(activity,"tt_ad_logo"))
                    .iconImageId(Utils.getfindId(activity,"iv_listitem_icon")).build();
            // bindData registers click areas, fills text, icon and button, and attaches the shared
            // show and click listener.
            bindData(videoView, videoViewHolder, gmNativeAd, videoViewHolder.viewBinder);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return videoView;
    }

    /**
     * Builds the vertical-image layout. After bindData it also loads the main image into the image
     * view with Glide when the ad has an image URL.
     */
    private View getVerticalAdView(ViewGroup adContainer, final GMNativeAd gmNativeAd) {
        View verticalView = LayoutInflater.from(this.activity).inflate(Utils.getLayoutId(activity, "listitem_ad_vertical_pic1"), adContainer, false);
        VerticalAdViewHolder verticalViewHolder = new VerticalAdViewHolder();
        verticalViewHolder.mTitle = (TextView) verticalView.findViewById(Utils.getfindId(activity,"tv_listitem_ad_title"));

        verticalViewHolder.mSource = (TextView) verticalView.findViewById(Utils.getfindId(activity,"tv_listitem_ad_source"));

        verticalViewHolder.mDescription = (TextView) verticalView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_desc"));

        verticalViewHolder.mVerticalImage = (ImageView) verticalView.findViewById(Utils.getfindId(activity,"iv_listitem_image"));

        verticalViewHolder.mIcon = (ImageView) verticalView.findViewById(Utils.getfindId(activity,"iv_listitem_icon"));
        verticalViewHolder.mDislike = (ImageView) verticalView.findViewById(Utils.getfindId(activity,"iv_listitem_dislike"));
        verticalViewHolder.mCreativeButton = (Button)verticalView.findViewById(Utils.getfindId(activity,"btn_listitem_creative"));
        verticalViewHolder.mLogo = (RelativeLayout) verticalView.findViewById(Utils.getfindId(activity,"tt_ad_logo"));
        verticalViewHolder.app_info = (LinearLayout) verticalView.findViewById(Utils.getfindId(activity,"app_info"));
        verticalViewHolder.app_name = (TextView) verticalView.findViewById(Utils.getfindId(activity,"app_name"));
        verticalViewHolder.author_name = (TextView) verticalView.findViewById(Utils.getfindId(activity,"author_name"));
        verticalViewHolder.package_size = (TextView) verticalView.findViewById(Utils.getfindId(activity,"package_size"));
        verticalViewHolder.permissions_url = (TextView) verticalView.findViewById(Utils.getfindId(activity,"permissions_url"));
        verticalViewHolder.permissions_content = (TextView) verticalView.findViewById(Utils.getfindId(activity,"permissions_content"));
        verticalViewHolder.privacy_agreement = (TextView) verticalView.findViewById(Utils.getfindId(activity,"privacy_agreement"));
        verticalViewHolder.version_name = (TextView) verticalView.findViewById(Utils.getfindId(activity,"version_name"));

        verticalViewHolder.viewBinder = new GMViewBinder.Builder(Utils.getLayoutId(activity, "listitem_ad_vertical_pic"))
                .titleId(Utils.getfindId(activity,"tv_listitem_ad_title"))
                .descriptionTextId(Utils.getfindId(activity,"tv_listitem_ad_desc"))
                .mainImageId(Utils.getfindId(activity,"iv_listitem_image"))
                .iconImageId(Utils.getfindId(activity,"iv_listitem_icon"))
                .callToActionId(Utils.getfindId(activity,"btn_listitem_creative"))
                .sourceId(Utils.getfindId(activity,"tv_listitem_ad_source"))
                .logoLayoutId(Utils.getfindId(activity,"tt_ad_logo")).build();
        bindData(verticalView, verticalViewHolder, gmNativeAd, verticalViewHolder.viewBinder);

        if (gmNativeAd.getImageUrl() != null) {
            Glide.with(this.activity).load(gmNativeAd.getImageUrl()).into(verticalViewHolder.mVerticalImage);
        }
        return verticalView;
    }

    /**
     * Builds the three-image layout. The binder registers image1 both as the main image and as the
     * first group image.
     */
    private View getGroupAdView(ViewGroup adContainer, final GMNativeAd gmNativeAd) {
        View groupView = LayoutInflater.from(this.activity).inflate(Utils.getLayoutId(activity, "listitem_ad_group_pic1"), adContainer, false);
        GroupAdViewHolder groupViewHolder = new GroupAdViewHolder();
        groupViewHolder.mTitle = (TextView) groupView.findViewById(Utils.getfindId(activity,"tv_listitem_ad_title"));

        groupViewHolder.mSource = (TextView) groupView.findViewById(Utils.getfindId(activity,"tv_listitem_ad_source"));

        groupViewHolder.mDescription = (TextView) groupView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_desc"));

        groupViewHolder.mGroupImage1 = (ImageView) groupView.findViewById(Utils.getfindId(activity,"iv_listitem_image1"));
        groupViewHolder.mGroupImage2 = (ImageView) groupView.findViewById(Utils.getfindId(activity,"iv_listitem_image2"));
        groupViewHolder.mGroupImage3 = (ImageView) groupView.findViewById(Utils.getfindId(activity, "iv_listitem_image3"));
        groupViewHolder.mIcon = (ImageView) groupView.findViewById(Utils.getfindId(activity,"iv_listitem_icon"));

        groupViewHolder.mDislike = (ImageView) groupView.findViewById(Utils.getfindId(activity,"iv_listitem_dislike"));

        groupViewHolder.mCreativeButton = (Button)groupView.findViewById(Utils.getfindId(activity,"btn_listitem_creative"));
        groupViewHolder.mLogo = (RelativeLayout) groupView.findViewById(Utils.getfindId(activity,"tt_ad_logo"));
        groupViewHolder.app_info = (LinearLayout) groupView.findViewById(Utils.getfindId(activity,"app_info"));
        groupViewHolder.app_name = (TextView) groupView.findViewById(Utils.getfindId(activity,"app_name"));
        groupViewHolder.author_name = (TextView) groupView.findViewById(Utils.getfindId(activity,"author_name"));
        groupViewHolder.package_size = (TextView) groupView.findViewById(Utils.getfindId(activity,"package_size"));
        groupViewHolder.permissions_url = (TextView) groupView.findViewById(Utils.getfindId(activity,"permissions_url"));
        groupViewHolder.permissions_content = (TextView) groupView.findViewById(Utils.getfindId(activity,"permissions_content"));
        groupViewHolder.privacy_agreement = (TextView) groupView.findViewById(Utils.getfindId(activity,"privacy_agreement"));
        groupViewHolder.version_name = (TextView) groupView.findViewById(Utils.getfindId(activity,"version_name"));


        groupViewHolder.viewBinder = new GMViewBinder.Builder(Utils.getLayoutId(activity, "listitem_ad_group_pic"))
                .titleId(Utils.getfindId(activity,"tv_listitem_ad_title"))
                .descriptionTextId(Utils.getfindId(activity,"tv_listitem_ad_desc"))
                .sourceId(Utils.getfindId(activity,"tv_listitem_ad_source"))
                .mainImageId(Utils.getfindId(activity,"iv_listitem_image1"))
                .logoLayoutId(Utils.getfindId(activity,"tt_ad_logo"))
                .callToActionId(Utils.getfindId(activity,"btn_listitem_creative"))
                .iconImageId(Utils.getfindId(activity,"iv_listitem_icon"))
                .groupImage1Id(Utils.getfindId(activity,"iv_listitem_image1"))
                .groupImage2Id(Utils.getfindId(activity,"iv_listitem_image2"))
                .groupImage3Id(Utils.getfindId(activity,"iv_listitem_image3")).build();
        bindData(groupView, groupViewHolder, gmNativeAd, groupViewHolder.viewBinder);

        // The images load only when the list has at least three entries; with two or fewer, all
        // three views stay empty. A null URL skips only its own slot.
        if (gmNativeAd.getImageList() != null && gmNativeAd.getImageList().size() >= 3) {
            String imgUrl1 = gmNativeAd.getImageList().get(0);
            String imgUrl2 = gmNativeAd.getImageList().get(1);
            String imgUrl3 = gmNativeAd.getImageList().get(2);
            if (imgUrl1 != null) {
                Glide.with(this.activity).load(imgUrl1).into(groupViewHolder.mGroupImage1);
            }
            if (imgUrl2 != null) {
                Glide.with(this.activity).load(imgUrl2).into(groupViewHolder.mGroupImage2);
            }
            if (imgUrl3 != null) {
                Glide.with(this.activity).load(imgUrl3).into(groupViewHolder.mGroupImage3);
            }
        }
        return groupView;
    }

    /**
     * Builds the large-image layout, following the same steps as the vertical builder: bind first,
     * then load the main image with Glide.
     */
    private View getLargeAdView(ViewGroup adContainer, final GMNativeAd gmNativeAd) {
        View largePicView = LayoutInflater.from(this.activity).inflate(Utils.getLayoutId(activity, "listitem_ad_large_pic1"), adContainer, false);
        LargeAdViewHolder largeViewHolder = new LargeAdViewHolder();
        largeViewHolder.mTitle = (TextView) largePicView.findViewById(Utils.getfindId(activity,"tv_listitem_ad_title"));

        largeViewHolder.mDescription = (TextView) largePicView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_desc"));

        largeViewHolder.mSource = (TextView) largePicView.findViewById(Utils.getfindId(activity,"tv_listitem_ad_source"));

        largeViewHolder.mLargeImage = (ImageView) largePicView.findViewById(Utils.getfindId(activity,"iv_listitem_image"));
        largeViewHolder.mIcon = (ImageView) largePicView.findViewById(Utils.getfindId(activity,"iv_listitem_icon"));

        largeViewHolder.mDislike = (ImageView) largePicView.findViewById(Utils.getfindId(activity,"iv_listitem_dislike"));

        largeViewHolder.mCreativeButton = (Button)largePicView.findViewById(Utils.getfindId(activity,"btn_listitem_creative"));
        largeViewHolder.mLogo = (RelativeLayout) largePicView.findViewById(Utils.getfindId(activity,"tt_ad_logo"));
        largeViewHolder.app_info = (LinearLayout) largePicView.findViewById(Utils.getfindId(activity,"app_info"));
        largeViewHolder.app_name = (TextView) largePicView.findViewById(Utils.getfindId(activity,"app_name"));
        largeViewHolder.author_name = (TextView) largePicView.findViewById(Utils.getfindId(activity,"author_name"));
        largeViewHolder.package_size = (TextView) largePicView.findViewById(Utils.getfindId(activity,"package_size"));
        largeViewHolder.permissions_url = (TextView) largePicView.findViewById(Utils.getfindId(activity,"permissions_url"));
        largeViewHolder.permissions_content = (TextView) largePicView.findViewById(Utils.getfindId(activity,"permissions_content"));
        largeViewHolder.privacy_agreement = (TextView) largePicView.findViewById(Utils.getfindId(activity,"privacy_agreement"));
        largeViewHolder.version_name = (TextView) largePicView.findViewById(Utils.getfindId(activity,"version_name"));

        largeViewHolder.viewBinder = new GMViewBinder.Builder(Utils.getLayoutId(activity, "listitem_ad_large_pic"))
                .titleId(Utils.getfindId(activity,"tv_listitem_ad_title"))
                .descriptionTextId(Utils.getfindId(activity,"tv_listitem_ad_desc"))
                .sourceId(Utils.getfindId(activity,"tv_listitem_ad_source"))
                .mainImageId(Utils.getfindId(activity,"iv_listitem_image"))
                .callToActionId(Utils.getfindId(activity,"btn_listitem_creative"))
                .logoLayoutId(Utils.getfindId(activity,"tt_ad_logo"))
                .iconImageId(Utils.getfindId(activity,"iv_listitem_icon")).build();
        bindData(largePicView, largeViewHolder, gmNativeAd, largeViewHolder.viewBinder);

        if (gmNativeAd.getImageUrl() != null) {
            Glide.with(this.activity).load(gmNativeAd.getImageUrl()).into(largeViewHolder.mLargeImage);
        }
        return largePicView;
    }

    private View getSmallAdView(ViewGroup adContainer, final GMNativeAd gmNativeAd) {
        // Inflated with a null parent, so the root's XML layout params are dropped, and the caller
        // sets MATCH_PARENT by WRAP_CONTENT params afterwards. This holder never looks up mLogo,
        // although the binder still names the logo id.
        View smallView = LayoutInflater.from(this.activity).inflate(Utils.getLayoutId(activity, "listitem_ad_small_pic1"), null, false);
        SmallAdViewHolder smallViewHolder = new SmallAdViewHolder();
        smallViewHolder.mTitle = (TextView) smallView.findViewById(Utils.getfindId(activity,"tv_listitem_ad_title"));

        smallViewHolder.mSource = (TextView) smallView.findViewById(Utils.getfindId(activity,"tv_listitem_ad_source"));

        smallViewHolder.mDescription = (TextView) smallView.findViewById(Utils.getfindId(activity, "tv_listitem_ad_desc"));

        smallViewHolder.mSmallImage = (ImageView) smallView.findViewById(Utils.getfindId(activity,"iv_listitem_image"));
        smallViewHolder.mIcon = (ImageView) smallView.findViewById(Utils.getfindId(activity,"iv_listitem_icon"));
        smallViewHolder.mDislike = (ImageView) smallView.findViewById(Utils.getfindId(activity,"iv_listitem_dislike"));
        smallViewHolder.mCreativeButton = (Button)smallView.findViewById(Utils.getfindId(activity,"btn_listitem_creative"));
        smallViewHolder.app_info = (LinearLayout) smallView.findViewById(Utils.getfindId(activity,"app_info"));
        smallViewHolder.app_name = (TextView) smallView.findViewById(Utils.getfindId(activity,"app_name"));
        smallViewHolder.author_name = (TextView) smallView.findViewById(Utils.getfindId(activity,"author_name"));
        smallViewHolder.package_size = (TextView) smallView.findViewById(Utils.getfindId(activity,"package_size"));
        smallViewHolder.permissions_url = (TextView) smallView.findViewById(Utils.getfindId(activity,"permissions_url"));
        smallViewHolder.permissions_content = (TextView) smallView.findViewById(Utils.getfindId(activity,"permissions_content"));
        smallViewHolder.privacy_agreement = (TextView) smallView.findViewById(Utils.getfindId(activity,"privacy_agreement"));
        smallViewHolder.version_name = (TextView) smallView.findViewById(Utils.getfindId(activity,"version_name"));

        // The binder resolves the layout and every id by name through Utils, so renaming a
        // resource means changing these strings too.
        smallViewHolder.viewBinder = new GMViewBinder.Builder(Utils.getLayoutId(activity, "listitem_ad_small_pic"))
                .titleId(Utils.getfindId(activity,"tv_listitem_ad_title"))
                .sourceId(Utils.getfindId(activity,"tv_listitem_ad_source"))
                .descriptionTextId(Utils.getfindId(activity,"tv_listitem_ad_desc"))
                .mainImageId(Utils.getfindId(activity,"iv_listitem_image"))
                .logoLayoutId(Utils.getfindId(activity,"tt_ad_logo"))
                .callToActionId(Utils.getfindId(activity,"btn_listitem_creative"))
                .iconImageId(Utils.getfindId(activity,"iv_listitem_icon")).build();
        bindData(smallView, smallViewHolder, gmNativeAd, smallViewHolder.viewBinder);
        if (gmNativeAd.getImageUrl() != null) {
            Glide.with(this.activity).load(gmNativeAd.getImageUrl()).into(smallViewHolder.mSmallImage);
        }
        return smallView;
    }

    /**
     * Tears down the current ad and starts over. The preload manager is destroyed and asked to
     * forget mGMNativeAd, a ready ad is destroyed, the config callback is unregistered, the
     * container is emptied, and a new preload manager is created. Called from both click listeners
     * and from the fallback dislike button.
     */
    public void destroy() {
        if (mPreLoadFeedManager != null) {
            mPreLoadFeedManager.destroy();
            mPreLoadFeedManager.removeGMNativeAd(mGMNativeAd);
        }
        if (mGMNativeAd != null) {
            //释放广告资源
            if (mGMNativeAd.isReady()) {
                mGMNativeAd.destroy();
            }
        }
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mFeedContainer != null) {
            mFeedContainer.removeAllViews();
        }
        mGMNativeAd=null;
        // Passes the last stored activity, which is null if destroy runs before any load or showAd
        // call.
        initAdLoader(activity);
    }

    /**
     * Calls loadFeedAd once the SDK reports that its config has loaded. loadListAdWithCallback
     * registers it and destroy unregisters it.
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(TAG, "load ad 在config 回调中加载广告");
            loadFeedAd();
        }
    };
    /**
     * Listener that bindData sets on non-express ads. It records shows and clicks and forwards
     * them to SNAdSdk with the ad's network unit id when one is present, otherwise with mAdUnitId.
     */
    GMNativeAdListener mTTNativeAdListener = new GMNativeAdListener() {
        @Override
        public void onAdClick() {
            mIsLoaded = false;
            Log.d(TAG, "onAdClick");
            // SNAdSdk gets the click only when the ad reports a network name; RecordAd and
            // AdReqUtils record the click either way.
            if (mGMNativeAd.getShowEcpm().getAdnName() != null) {
                if (mGMNativeAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMNativeAd.getShowEcpm().getAdNetworkRitId())) {
                    SNAdSdk.getEventManager().onAdClick(adPlatform, mGMNativeAd.getShowEcpm().getAdNetworkRitId());
                } else {
                    SNAdSdk.getEventManager().onAdClick(adPlatform, mAdUnitId);
                }
            }

            RecordAd.record(activity,RecordAd.Type.Native1280, RecordAd.Action.click);
            AdReqUtils.getInstance().setRecord(AdType.native1280, AdType.onclick, AdType.unknown,null,mAdUnitId);
            Log.d("BannerLoader", "onAdClicked");
            // A click ends this ad: destroy empties the container and creates a new preload
            // manager.
            destroy();
        }
        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
            // The show is recorded in RecordAd and AdReqUtils before the network name is checked,
            // so these records happen even when no name is present.
            mIsLoaded = false;
            RecordAd.record(activity,RecordAd.Type.Native1280, RecordAd.Action.show);
            AdReqUtils.getInstance().setRecord(AdType.native1280, AdType.show, AdType.unknown,null,mAdUnitId);

            // The platform comes from the lowercased network name: two names must match exactly,
            // two markers may appear anywhere in the name, and an unmatched name keeps the
            // previous adPlatform.
            if (mGMNativeAd.getShowEcpm().getAdnName() != null) {

                if (mGMNativeAd.getShowEcpm().getAdnName().toLowerCase().equals("pangle")) {
                    adPlatform = SNEvent.AdPlatform.CSJ;
                } else if (mGMNativeAd.getShowEcpm().getAdnName().toLowerCase().contains("gdt") || mGMNativeAd.getShowEcpm().getAdnName().toLowerCase().contains("ylh")) {
                    adPlatform = SNEvent.AdPlatform.YLH;
                } else if (mGMNativeAd.getShowEcpm().getAdnName().toLowerCase().equals("ks")) {
                    adPlatform = SNEvent.AdPlatform.KUAISHOU;
                } else if (mGMNativeAd.getShowEcpm().getAdnName().toLowerCase().equals("baidu")) {
                    adPlatform = SNEvent.AdPlatform.BQT;
                }
                Log.e("BannerLoader", mGMNativeAd.getShowEcpm().getPreEcpm() + "onAdShow" + adPlatform);
                // The pre-ecpm string is parsed only when it is non-empty and not the literal text
                // null; otherwise 0.0 is sent. For example, 12.5 is sent as 12.5 and an empty
                // value as 0.0, while non-numeric text makes parseDouble throw
                // NumberFormatException.
                double showPreEcpm = 0.0d;
                if (mGMNativeAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMNativeAd.getShowEcpm().getPreEcpm()) && !mGMNativeAd.getShowEcpm().getPreEcpm().equals("null")) {
                    showPreEcpm = Double.parseDouble(mGMNativeAd.getShowEcpm().getPreEcpm());
                }
                if (mGMNativeAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMNativeAd.getShowEcpm().getAdNetworkRitId())) {
                    SNAdSdk.getEventManager().onAdShow(adPlatform, mGMNativeAd.getShowEcpm().getAdNetworkRitId(), showPreEcpm);
                } else {
                    SNAdSdk.getEventManager().onAdShow(adPlatform, mAdUnitId, showPreEcpm);
                }
                Log.e("mGMNativeAd", mGMNativeAd.getShowEcpm().getAdNetworkRitId() + "=========sss" + adPlatform + "==============" + mAdUnitId);
            }
            // Each non-express show creates a new preload manager, which replaces the previous
            // one.
            initAdLoader(activity);

        }
    };

    /**
     * Views that every non-express builder looks up by name. Subclasses add the image or media
     * views that bindData adds to the click list.
     */
    private static class AdViewHolder {
        Button mCreativeButton;
        ImageView mDislike;
        FrameLayout shakeViewContainer;
        ImageView mIcon;
        TextView mTitle;
        TextView mDescription;
        TextView mSource;
        GMViewBinder viewBinder;
        RelativeLayout mLogo;

        LinearLayout app_info;
        TextView app_name;
        TextView author_name;
        TextView package_size;
        TextView permissions_url;
        TextView permissions_content;
        TextView privacy_agreement;
        TextView version_name;
    }

    private static class LargeAdViewHolder extends AdViewHolder {
        ImageView mLargeImage;
    }

    private static class SmallAdViewHolder extends AdViewHolder {
        ImageView mSmallImage;
    }

    private static class VerticalAdViewHolder extends AdViewHolder {
        ImageView mVerticalImage;
    }

    private static class GroupAdViewHolder extends AdViewHolder {
        ImageView mGroupImage1;
        ImageView mGroupImage2;
        ImageView mGroupImage3;
    }

    private static class VideoAdViewHolder extends AdViewHolder {
        FrameLayout videoView;
    }

    /**
     * Wires one inflated non-express layout to its ad. The dislike, listener and shake callbacks
     * are set first, then registerView receives the click and creative lists, and finally the
     * title, description, source, icon and call-to-action button are filled.
     */
    private void bindData(View adView, AdViewHolder adViewHolder, final GMNativeAd gmNativeAd, GMViewBinder viewBinder) {

        // With an SDK dislike dialog, choosing a reason only empties the container. Without one,
        // the dislike icon is still shown, and a tap runs destroy, which also creates a new
        // preload manager.
        if (gmNativeAd.hasDislike()) {
            final GMAdDislike ttAdDislike = gmNativeAd.getDislikeDialog(activity);
            adViewHolder.mDislike.setVisibility(View.VISIBLE);
            adViewHolder.mDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ttAdDislike.showDislikeDialog();
                    // The dislike callback is attached on each tap, right after the dialog is
                    // asked to show.
                    ttAdDislike.setDislikeCallback(new GMDislikeCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onSelected(int position, String value) {
                            removeAdView();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                }
            });

        } else {
            if (adViewHolder.mDislike != null) {
                adViewHolder.mDislike.setVisibility(View.VISIBLE);
            }
            adViewHolder.mDislike.setOnClickListener(v -> {
               destroy();
            });
        }


        // The same listener object is shared by every non-express ad, and it reads mGMNativeAd
        // rather than this gmNativeAd parameter.
        gmNativeAd.setNativeAdListener(mTTNativeAdListener);

        //摇一摇广告关闭回调
        gmNativeAd.setGMShakeViewListener(new GMShakeViewListener() {
            @Override
            public void onDismissed() {
                Log.d(TAG, "shake view dismissed");
            }
        });
        // Every view in clickViewList, including the root, is registered as a click area; only the
        // creative button goes into the creative list.
        List<View> clickViewList = new ArrayList<>();
        List<View> creativeViewList = new ArrayList<>();

        clickViewList.add(adView);
        clickViewList.add(adViewHolder.mSource);
        clickViewList.add(adViewHolder.mTitle);
        clickViewList.add(adViewHolder.mDescription);
        clickViewList.add(adViewHolder.mIcon);
        // The subclass checks add the type-specific image or video container, and a group holder
        // adds all three of its images.
        if (adViewHolder instanceof LargeAdViewHolder) {
            LargeAdViewHolder largeAdViewHolder = (LargeAdViewHolder) adViewHolder;
            clickViewList.add(largeAdViewHolder.mLargeImage);
        }
        if (adViewHolder instanceof SmallAdViewHolder) {
            SmallAdViewHolder smallAdViewHolder = (SmallAdViewHolder) adViewHolder;
            clickViewList.add(smallAdViewHolder.mSmallImage);
        }
        if (adViewHolder instanceof VerticalAdViewHolder) {
            VerticalAdViewHolder verticalViewHolder = (VerticalAdViewHolder) adViewHolder;
            clickViewList.add(verticalViewHolder.mVerticalImage);
        }
        if (adViewHolder instanceof VideoAdViewHolder) {
            VideoAdViewHolder videoAdViewHolder = (VideoAdViewHolder) adViewHolder;
            clickViewList.add(videoAdViewHolder.videoView);
        }
        if (adViewHolder instanceof GroupAdViewHolder) {
            GroupAdViewHolder groupAdViewHolder = (GroupAdViewHolder) adViewHolder;
            clickViewList.add(groupAdViewHolder.mGroupImage1);
            clickViewList.add(groupAdViewHolder.mGroupImage2);
            clickViewList.add(groupAdViewHolder.mGroupImage3);
        }


        creativeViewList.add(adViewHolder.mCreativeButton);


        //注册点击区域与创意按钮
        gmNativeAd.registerView(activity,
                ((ViewGroup) adView), clickViewList, creativeViewList, viewBinder);
        adViewHolder.mTitle.setText(gmNativeAd.getTitle());
        adViewHolder.mDescription.setText(gmNativeAd.getDescription());
        // An empty source falls back to a fixed default label.
        String source = TextUtils.isEmpty(gmNativeAd.getSource()) ? "广告来源" : gmNativeAd.getSource();
        adViewHolder.mSource.setText(source);

        String iconUrl = gmNativeAd.getIconUrl();

        if (iconUrl != null) {
            Glide.with(this.activity).load(iconUrl).into(adViewHolder.mIcon);
        }

        Button creativeButton = adViewHolder.mCreativeButton;

        // The interaction type chooses the button: values 2, 3 and 4 show the ad's action text or
        // a fixed default, value 5 shows a fixed label, and any other value hides the button.
        int interactionType = gmNativeAd.getInteractionType();

        switch (interactionType) {
            case 2:
            case 3:
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText(TextUtils.isEmpty(gmNativeAd.getActionText()) ? "查看详情" : gmNativeAd.getActionText());
                break;
            case 4:
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText(TextUtils.isEmpty(gmNativeAd.getActionText()) ? "立即下载" : gmNativeAd.getActionText());
                break;
            case 5:
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText("立即拨打");
                break;
            default:
                creativeButton.setVisibility(View.GONE);

        }
    }

    /**
     * Fills the app info block from the ad's app info and hides the block when the ad or its app
     * info is null; a null holder returns at once.
     */
    private void setDownLoadAppInfo(GMNativeAd gmNativeAd, AdViewHolder adViewHolder) {
        if (adViewHolder == null) return;
        if (gmNativeAd == null || gmNativeAd.getNativeAdAppInfo() == null) {
            adViewHolder.app_info.setVisibility(View.GONE);
        } else {
            adViewHolder.app_info.setVisibility(View.VISIBLE);
            TTNativeAdAppInfo appInfo = gmNativeAd.getNativeAdAppInfo();
            adViewHolder.app_name.setText("应用名称：" + appInfo.getAppName());
            adViewHolder.author_name.setText("开发者：" + appInfo.getAuthorName());
            adViewHolder.package_size.setText("包大小：" + appInfo.getPackageSizeBytes());
            adViewHolder.permissions_url.setText("权限url:" + appInfo.getPermissionsUrl());
            adViewHolder.privacy_agreement.setText("隐私url：" + appInfo.getPrivacyAgreement());
            adViewHolder.version_name.setText("版本号：" + appInfo.getVersionName());

            // The permission map is flattened into one string by getPermissionsContent.
            adViewHolder.permissions_content.setText("权限内容:" + getPermissionsContent(appInfo.getPermissionsMap()));
        }
    }

    /**
     * Joins the map as one key : value entry per line, in the map's key iteration order; for
     * example, a map with key A and value x gives A : x followed by a space and a newline. A null
     * map or an empty map gives an empty string.
     */
    private String getPermissionsContent(Map<String, String> permissionsMap) {
        if (permissionsMap == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (String s : permissionsMap.keySet()) {
            stringBuffer.append(s + " : " + permissionsMap.get(s) + " \n");
        }
        return stringBuffer.toString();
    }

    /**
     * Holder stored as the express view's tag; onRenderSuccess places the view rendered by the SDK
     * into mAdContainerView.
     */
    private static class ExpressAdViewHolder {
        //模板类广告的容器View
        FrameLayout mAdContainerView;
    }

    /**
     * Builds an express ad view: it inflates an empty frame, attaches the dislike, show, click and
     * video listeners, then calls render(). The frame is returned at once and filled when
     * rendering succeeds. Any exception is printed, and the view built so far, possibly null, is
     * returned.
     */
    private View getExpressAdView(ViewGroup adContainer, final GMNativeAd gmNativeAd) {
        View expressView = null;
        try {
            expressView = LayoutInflater.from(this.activity).inflate(Utils.getLayoutId(activity, "listitem_ad_native_express"), adContainer, false);
            final ExpressAdViewHolder adViewHolder = new ExpressAdViewHolder();
            adViewHolder.mAdContainerView = (FrameLayout) expressView.findViewById(Utils.getfindId(activity,"iv_listitem_express"));
            expressView.setTag(adViewHolder);

            //设置dislike回调
            if (gmNativeAd.hasDislike()) {
                // A dislike selection only empties the container; the ad itself is not destroyed
                // here.
                gmNativeAd.setDislikeCallback(activity, new GMDislikeCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value) {
                        removeAdView();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "dislike 点击了取消");
                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }

            // Records shows and clicks the same way as mTTNativeAdListener and also calls destroy
            // on a click, but its onAdShow does not create a new preload manager.
            gmNativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onAdClick() {
                    Log.d(TAG, "onAdClick");
                    mIsLoaded = false;
                    Log.d(TAG, "onAdClick");
                    if (mGMNativeAd.getShowEcpm().getAdnName() != null) {
                        if (mGMNativeAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMNativeAd.getShowEcpm().getAdNetworkRitId())) {
                            SNAdSdk.getEventManager().onAdClick(adPlatform, mGMNativeAd.getShowEcpm().getAdNetworkRitId());
                        } else {
                            SNAdSdk.getEventManager().onAdClick(adPlatform, mAdUnitId);
                        }
                    }

                    RecordAd.record(activity,RecordAd.Type.Native1280, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.native1280, AdType.onclick, AdType.unknown,null,mAdUnitId);
                    Log.d("BannerLoader", "onAdClicked");
                    destroy();
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG, "onAdShow");
                    mIsLoaded = false;
                    RecordAd.record(activity,RecordAd.Type.Native1280, RecordAd.Action.show);
                    AdReqUtils.getInstance().setRecord(AdType.native1280, AdType.show, AdType.unknown,null,mAdUnitId);

                    if (mGMNativeAd.getShowEcpm().getAdnName() != null) {

                        if (mGMNativeAd.getShowEcpm().getAdnName().toLowerCase().equals("pangle")) {
                            adPlatform = SNEvent.AdPlatform.CSJ;
                        } else if (mGMNativeAd.getShowEcpm().getAdnName().toLowerCase().contains("gdt") || mGMNativeAd.getShowEcpm().getAdnName().toLowerCase().contains("ylh")) {
                            adPlatform = SNEvent.AdPlatform.YLH;
                        } else if (mGMNativeAd.getShowEcpm().getAdnName().toLowerCase().equals("ks")) {
                            adPlatform = SNEvent.AdPlatform.KUAISHOU;
                        } else if (mGMNativeAd.getShowEcpm().getAdnName().toLowerCase().equals("baidu")) {
                            adPlatform = SNEvent.AdPlatform.BQT;
                        }
                        Log.e("BannerLoader", mGMNativeAd.getShowEcpm().getPreEcpm() + "onAdShow" + adPlatform);
                        double showPreEcpm = 0.0d;
                        if (mGMNativeAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMNativeAd.getShowEcpm().getPreEcpm()) && !mGMNativeAd.getShowEcpm().getPreEcpm().equals("null")) {
                            showPreEcpm = Double.parseDouble(mGMNativeAd.getShowEcpm().getPreEcpm());
                        }
                        if (mGMNativeAd.getShowEcpm() != null && !TextUtils.isEmpty(mGMNativeAd.getShowEcpm().getAdNetworkRitId())) {
                            SNAdSdk.getEventManager().onAdShow(adPlatform, mGMNativeAd.getShowEcpm().getAdNetworkRitId(), showPreEcpm);
                        } else {
                            SNAdSdk.getEventManager().onAdShow(adPlatform, mAdUnitId, showPreEcpm);
                        }
                        Log.e("mGMNativeAd", mGMNativeAd.getShowEcpm().getAdNetworkRitId() + "=========sss" + adPlatform + "==============" + mAdUnitId);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d(TAG, "onRenderFail   code=" + code + ",msg=" + msg);
                }

                // Moves the view rendered by the SDK into the holder's frame, sized from the
                // reported width and height.
                @Override
                public void onRenderSuccess(float width, float height) {
                    Log.d(TAG, "onRenderSuccess");
                    // The frame is looked up by name in getExpressAdView; if that lookup found
                    // nothing, the rendered view is never placed.
                    if (adViewHolder.mAdContainerView != null) {
                        View expressView = gmNativeAd.getExpressView();
                        int adW;
                        int adH;
                        // A MATCH_PARENT width with a WRAP_CONTENT height is passed straight through.
                        if (width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            adW = ViewGroup.LayoutParams.MATCH_PARENT;
                            adH = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            // Otherwise the width is the screen width from UIUtils, and the height
                            // keeps the reported aspect ratio. For example, a 600 by 300 render on
                            // a screen 1080 wide gives adW 1080 and adH 540. A reported width of 0
                            // gives a float infinity or NaN before the int cast.
                            adW = UIUtils.getScreenWidth(activity);
                            adH = (int) (adW * height / width);
                        }
                        if (expressView != null) {
                            //把第三方广告移除再加入到我们的容器中
                            UIUtils.removeFromParent(expressView);
                            // The frame is cleared first, so repeated render callbacks leave a
                            // single ad view in it.
                            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(adW, adH);
                            adViewHolder.mAdContainerView.removeAllViews();
                            adViewHolder.mAdContainerView.addView(expressView, adParams);
                        }
                    }

                }
            });

            // The video callbacks only log, and progress updates are ignored.
            gmNativeAd.setVideoListener(new GMVideoListener() {
                @Override
                public void onVideoStart() {
                    Log.d(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.d(TAG, "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    Log.d(TAG, "onVideoResume");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(TAG, "onVideoCompleted");
                }

                @Override
                public void onVideoError(AdError adError) {
                    Log.d(TAG, "onVideoError");
                }

                @Override
                public void onProgressUpdate(long current, long duration) {

                }
            });
            // render() triggers the rendering that reports back through onRenderFail or
            // onRenderSuccess above.
            gmNativeAd.render();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return expressView;
    }

    /**
     * Empties the container without touching the ad object; load and dislike selections use it.
     */
    private void removeAdView(){
        if (mFeedContainer != null) {
            mFeedContainer.removeAllViews();
        }
    }
}
