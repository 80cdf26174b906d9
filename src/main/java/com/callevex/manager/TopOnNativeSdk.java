/*
 * Native-ad back end: banners load through BannerLoader, the splash opens the SplashLoader
 * activity, and the plain spot shows a native feed view. It is a lazily created singleton, and
 * init must store the Activity before any show call, since each of them uses it.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.callevex.manager.topon.NativeFeedView;
import com.callevex.manager.topon.SplashLoader;
import com.callevex.manager.topon.BannerLoader;

public class TopOnNativeSdk implements ISdk {
    private static TopOnNativeSdk topOnNativeSdk;
    private Activity activity;

    /**
     * Created on the first call and returned on every later call.
     */
    public static TopOnNativeSdk getInstance() {
        if (topOnNativeSdk == null) {
            topOnNativeSdk = new TopOnNativeSdk();
        }
        return topOnNativeSdk;
    }
    public void init(Activity activity) {
        this.activity = activity;
    }

    public void showBanner(ViewGroup banner) {
        BannerLoader.getInstance().load(activity,banner);
    }

    public void closeBanner(ViewGroup viewGroup) {
        BannerLoader.getInstance().destroy();
    }

    /**
     * The splash is its own Activity, started with extra type 1; the passed ViewGroup is not used.
     */
    public void showSplash(ViewGroup splash) {
        Intent intent=new Intent(activity, SplashLoader.class);
        intent.putExtra("type",1);
        activity.startActivity(intent);
    }

    /**
     * The json overload and loadSpot do nothing for this back end.
     */
    @Override
    public void showSpot(ViewGroup viewGroup, String json) {

    }

    /**
     * Only this overload shows a spot, placing the feed in the given parent.
     */
    public void showSpot(ViewGroup parent) {
        NativeFeedView.getInstance().showAd(parent,activity, "");
    }

    @Override
    public void loadSpot() {

    }

    @Override
    public void onDestory() {
        // The game's screen is closing: its banner stops refreshing.
        BannerLoader.getInstance().destroy();
    }

}
