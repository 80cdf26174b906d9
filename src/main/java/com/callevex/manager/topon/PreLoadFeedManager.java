/*
 * Preloads native ads for one ad unit and keeps the loaded ones in a list that callers read from
 * and remove from. The constructor builds the loader and slot. It loads at once if the mediation
 * config is already in; otherwise it registers mSettingConfigCallback so loadAd runs when the
 * config arrives. Each load result is added to the list before the caller's callback runs, so the
 * callback can already read getGMNativeAd. destroy unregisters the config callback, destroys the
 * loader and every kept ad, and empties the list.
 */
package com.callevex.manager.topon;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads count native ads of the given style type (1 express, 2 self-rendered) ahead of time and
 * keeps them until they are taken out. The load waits for the mediation config when it is not
 * there yet.
 */
public class PreLoadFeedManager {

    private final GMUnifiedNativeAd mGMUnifiedNativeAd;
    private final GMAdSlotNative mAdSlot;
    private final GMNativeAdLoadCallback mLoadCallback;
    private final List<GMNativeAd> mGMNativeAds = new ArrayList<>();
    /**
     * Held in a field so that the same object is handed to both registerConfigCallback and
     * unregisterConfigCallback.
     */
    private final GMSettingConfigCallback mSettingConfigCallback = this::loadAd;

    public PreLoadFeedManager(Activity activity, String adUnitId, int count, int styleType, GMNativeAdLoadCallback loadCallback) {
        mGMUnifiedNativeAd = new GMUnifiedNativeAd(activity, adUnitId);
        // count sets how many ads one request asks for, and styleType sets the kind requested.
        mAdSlot = new GMAdSlotNative.Builder().setAdCount(count).setAdStyleType(styleType).build();
        mLoadCallback = loadCallback;
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void loadAd() {
        mGMUnifiedNativeAd.loadAd(mAdSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // A null list leaves the kept ads unchanged, but the caller still receives the
                // null.
                if (ads != null) {
                    mGMNativeAds.addAll(ads);
                }
                mLoadCallback.onAdLoaded(ads);
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                mLoadCallback.onAdLoadedFail(adError);
            }
        });
    }

    /**
     * The first kept ad, or null while none has loaded.
     */
    public GMNativeAd getGMNativeAd() {
        // Returns the oldest kept ad. It stays in the list until removeGMNativeAd, so repeated
        // calls return the same ad.
        return mGMNativeAds.isEmpty() ? null : mGMNativeAds.get(0);
    }

    public void removeGMNativeAd(GMNativeAd ad) {
        // Removal is by equality; once the list is empty, getGMNativeAd returns null.
        mGMNativeAds.remove(ad);
    }

    public void destroy() {
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        mGMUnifiedNativeAd.destroy();
        // Destroys every kept ad, including ones that were handed out but never removed.
        for (GMNativeAd ad : mGMNativeAds) {
            ad.destroy();
        }
        mGMNativeAds.clear();
    }
}
