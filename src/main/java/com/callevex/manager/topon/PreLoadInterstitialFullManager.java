/*
 * Wraps one GMInterstitialFullAd. The constructor creates it for the unit id and loads it at once
 * when the mediation config is present, or waits through a registered config callback. The
 * caller's load callback receives the result. isReady asks the ad itself, and show attaches the
 * caller's listener before showing. loadAd is reached only from the constructor or the config
 * callback, so each manager loads its single ad object.
 */
package com.callevex.manager.topon;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/**
 * Loads one full-screen ad ahead of time so that it can be shown at once. The load waits for the
 * mediation config when it is not there yet.
 */
public class PreLoadInterstitialFullManager {

    /**
     * Public and final, so callers can reach the ad and it never changes for the life of the
     * manager.
     */
    public final AdInterstitialFullManager mAdInterstitialFullManager;
    private final GMInterstitialFullAdLoadCallback mLoadCallback;
    /**
     * Held in a field so the same object can be passed to both register and unregister.
     */
    private final GMSettingConfigCallback mSettingConfigCallback = this::loadAd;

    public PreLoadInterstitialFullManager(Activity activity, String adUnitId, GMInterstitialFullAdLoadCallback loadCallback) {
        mAdInterstitialFullManager = new AdInterstitialFullManager(new GMInterstitialFullAd(activity, adUnitId));
        mLoadCallback = loadCallback;
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void loadAd() {
        // The slot is built with the builder's defaults; the caller's callback receives the load
        // result directly.
        mAdInterstitialFullManager.getGMInterstitialFullAd().loadAd(new GMAdSlotInterstitialFull.Builder().build(), mLoadCallback);
    }

    public boolean isReady() {
        // show does not check readiness itself, so callers can test this first.
        return mAdInterstitialFullManager.getGMInterstitialFullAd().isReady();
    }

    public void show(Activity activity, GMInterstitialFullAdListener listener) {
        GMInterstitialFullAd ad = mAdInterstitialFullManager.getGMInterstitialFullAd();
        // The listener is attached before showAd so that the show events reach it.
        ad.setAdInterstitialFullListener(listener);
        ad.showAd(activity);
    }

    public void destroy() {
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        mAdInterstitialFullManager.getGMInterstitialFullAd().destroy();
    }

    /**
     * Holds the preloaded ad.
     */
    public static class AdInterstitialFullManager {
        /**
         * The constructor is package-private, so only classes in this package create a holder.
         */
        private final GMInterstitialFullAd mGMInterstitialFullAd;

        AdInterstitialFullManager(GMInterstitialFullAd ad) {
            mGMInterstitialFullAd = ad;
        }

        public GMInterstitialFullAd getGMInterstitialFullAd() {
            return mGMInterstitialFullAd;
        }
    }
}
