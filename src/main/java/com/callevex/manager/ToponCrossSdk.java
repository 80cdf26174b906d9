/*
 * Cross-promotion back end: banners and spots are the app's own views built from the stored
 * Activity, while the splash still opens SplashLoader. Call init first; loadSpot, the json spot
 * overload and onDestory do nothing here.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.callevex.cross.BannerCrossView;
import com.callevex.cross.SpotsCrossView;
import com.callevex.manager.topon.SplashLoader;

public class ToponCrossSdk implements ISdk {
    private static ToponCrossSdk toponCrossSdk;
    private Activity activity;

    public static ToponCrossSdk getInstance() {
        if (toponCrossSdk == null) {
            toponCrossSdk = new ToponCrossSdk();
        }
        return toponCrossSdk;
    }
    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * The banner view is obtained with the stored Activity, and the ViewGroup argument is not
     * used.
     */
    public void showBanner(ViewGroup viewGroup) {
        BannerCrossView.getInstance(activity).showBannerCross();
    }

    public void closeBanner(ViewGroup viewGroup) {
        BannerCrossView.getInstance(activity).closeBannerCross();
    }

    /**
     * Opens SplashLoader with extra type 1, as the other back ends do.
     */
    public void showSplash(ViewGroup splash) {
        Intent intent=new Intent(activity, SplashLoader.class);
        intent.putExtra("type",1);
        activity.startActivity(intent);
    }

    /**
     * Like the banner, the spot view comes from the stored Activity and ignores the passed
     * ViewGroup.
     */
    public void showSpot(ViewGroup viewGroup) {
        SpotsCrossView.getInstance(activity).showSpotsCross();
    }

    @Override
    public void showSpot(ViewGroup viewGroup, String json) {

    }

    @Override
    public void loadSpot() {

    }

    @Override
    public void onDestory() {

    }

}
