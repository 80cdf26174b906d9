// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// loads native ads: as many as the slot's ad count, express or self-rendered as its style type says.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd extends GMBaseAd {
    public GMUnifiedNativeAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotNative adSlot, GMNativeAdLoadCallback callback) {
        answerLoad(() -> {
            List<GMNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new GMNativeAd(activity, adUnitId, adSlot));
            }
            callback.onAdLoaded(ads);
        }, callback::onAdLoadedFail);
    }
}
