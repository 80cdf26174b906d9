// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// what a native ad offers to the view that renders it (GMNativeAd is one).
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.nativeAd.TTNativeAdAppInfo;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;

import java.util.List;

public interface GMNativeAdInfo {
    String getTitle();

    String getDescription();

    String getSource();

    String getIconUrl();

    String getImageUrl();

    List<String> getImageList();

    int getAdImageMode();

    int getInteractionType();

    String getActionText();

    boolean hasDislike();

    GMAdDislike getDislikeDialog(Activity activity);

    TTNativeAdAppInfo getNativeAdAppInfo();

    void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                      GMViewBinder viewBinder);
}
