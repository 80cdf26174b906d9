/*
 * TopOn ad back end: banners go to BannerLoader, the splash to the SplashLoader activity, and both
 * spot overloads to InterFullLoader. It is a lazily created singleton that needs init with an
 * Activity before the banner, splash and plain spot calls, which all use it.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.callevex.manager.topon.InterFullLoader;
import com.callevex.manager.topon.SplashLoader;
import com.callevex.manager.topon.BannerLoader;

public class TopOnSdk implements ISdk {
    public static String TAG="mintegral";
    private static TopOnSdk topOnSdk;
    private Activity activity;

    public static TopOnSdk getInstance() {
        if (topOnSdk == null) {
            topOnSdk = new TopOnSdk();
        }
        return topOnSdk;
    }
    public void init(Activity activity) {
        this.activity = activity;
    }

    public void showBanner(ViewGroup banner) {
        Log.e("ToponSdk","showBanner========");
        BannerLoader.getInstance().load(activity,banner);
    }

    /**
     * Ignores its argument and destroys the shared BannerLoader, the same call that onDestory
     * makes.
     */
    public void closeBanner(ViewGroup viewGroup) {
        BannerLoader.getInstance().destroy();
    }
    public void showSplash(ViewGroup splash) {
        Intent intent=new Intent(activity, SplashLoader.class);
        intent.putExtra("type",1);
        activity.startActivity(intent);
    }

    /**
     * Passes both the container and the stored Activity to InterFullLoader.
     */
    public void showSpot(ViewGroup viewGroup) {
        Log.e("ToponSdk","showSpot========");
        InterFullLoader.getInstance().showad(viewGroup,activity);
    }

    /**
     * Hands the string straight to showInterFullAd and, unlike the plain overload, does not use
     * the stored Activity.
     */
    @Override
    public void showSpot(ViewGroup viewGroup, String json) {
        InterFullLoader.getInstance().showInterFullAd(viewGroup,json);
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
