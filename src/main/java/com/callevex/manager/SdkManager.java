package com.callevex.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.callevex.manager.topon.InterFullLoader;
import com.callevex.manager.topon.NativeFeedView;
import com.callevex.sdk.Configure;

/**
 * Entry point the game uses for every ad. The remote config "adPlatform" picks the back end
 * ("toponNative", "cross"; TopOnSdk otherwise); banners and feed ads go into RelativeLayouts laid
 * over the game's content, the feed one with the id that BaseMain3D clears on back.
 */
public class SdkManager {
    /**
     * ADManager looks up the feed container by this id.
     */
    public static final int FEED_ID = 4342274;
    private static SdkManager sdkManager;
    private Activity activity;
    private ISdk sdk;
    private RelativeLayout bannerView;
    private RelativeLayout feedView;

    public static SdkManager getInstance() {
        if (sdkManager == null) {
            sdkManager = new SdkManager();
        }
        return sdkManager;
    }

    /**
     * Must run before any other call here: sdk, bannerView and feedView are null until then. Each
     * call adds another pair of containers to the activity.
     */
    public void init(Activity activity) {
        this.activity = activity;
        Configure.act = activity;
        // A missing value is "" until the config arrives, so an early call always picks TopOnSdk.
        String platform = Configure.getConfigParams(activity, "adPlatform");
        if ("toponNative".equals(platform)) {
            sdk = TopOnNativeSdk.getInstance();
        } else if ("cross".equals(platform)) {
            sdk = ToponCrossSdk.getInstance();
        } else {
            sdk = TopOnSdk.getInstance();
        }
        sdk.init(activity);
        bannerView = new RelativeLayout(activity);
        activity.addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Added after the banner container, so at the bottom it is drawn over the banner.
        feedView = new RelativeLayout(activity);
        feedView.setId(FEED_ID);
        activity.addContentView(feedView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void initFeedAd(Activity activity) {
        NativeFeedView.getInstance().initAdLoader(activity);
    }

    public void initInterfullAd(Activity activity) {
        InterFullLoader.getInstance().initAdLoader(activity);
    }

    public void loadSpot() {
        sdk.loadSpot();
    }

    /**
     * Starts the back end's splash; returns true as a splash is then on its way.
     */
    public boolean showSplash(ViewGroup viewGroup) {
        sdk.showSplash(viewGroup);
        return true;
    }

    public void showBanner() {
        // Undoes HideBanner; closeBanner leaves the visibility as it is.
        bannerView.setVisibility(View.VISIBLE);
        sdk.showBanner(bannerView);
    }

    public void closeBanner() {
        sdk.closeBanner(bannerView);
    }

    /**
     * Hides the banner container without tearing the banner down.
     */
    public void HideBanner() {
        bannerView.setVisibility(View.GONE);
    }

    public void showSpot() {
        // Spots render into the feed container, the same one feed ads use.
        sdk.showSpot(feedView);
    }

    public void showSpot(String location) {
        // location is not used.
        showSpot();
    }

    public void showSpot(String location, String json) {
        sdk.showSpot(feedView, json);
    }

    public void showFeedAd(String json) {
        NativeFeedView.getInstance().showAd(feedView, activity, json);
    }

    public void closeCusNative() {
        NativeFeedView.getInstance().destroy();
    }

    public void onResume() {
        NativeFeedView.getInstance().onResume();
    }

    public void onDestory() {
        sdk.onDestory();
    }
}
