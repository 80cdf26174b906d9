// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// a loaded native ad: a title, a description, the large-image mode, and express when the slot asked for
// express ads. A self-rendered ad is shown by registerView (its click views call onAdClick); an express
// ad renders on the main looper into a placeholder view (onRenderSuccess, then onAdShow).
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.nativeAd.TTNativeAdAppInfo;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.GMShakeViewListener;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeAdInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMNativeAd extends GMBaseAd implements GMNativeAdInfo {
    private static final int IMAGE_MODE_LARGE = 3;
    private static final int INTERACTION_LANDING_PAGE = 3;
    private final GMAdSlotNative adSlot;
    private GMNativeAdListener listener;

    GMNativeAd(Activity activity, String adUnitId, GMAdSlotNative adSlot) {
        super(activity, adUnitId);
        this.adSlot = adSlot;
        setLoaded();
    }

    public boolean isExpressAd() {
        return adSlot.adStyleType == GMAdSlotNative.TYPE_EXPRESS_AD;
    }

    /**
     * A fixed title in this stub, unlike GroMore, which gives the loaded ad's own title.
     */
    public String getTitle() {
        return "Feed ad";
    }

    /**
     * A made-up text from the unit id in this stub, unlike GroMore, which gives the loaded ad's
     * own description.
     */
    public String getDescription() {
        return "Placeholder ad of unit " + adUnitId;
    }

    public String getSource() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public List<String> getImageList() {
        return null;
    }

    public int getAdImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    public String getActionText() {
        return null;
    }

    public boolean hasDislike() {
        return false;
    }

    public GMAdDislike getDislikeDialog(Activity activity) {
        return new GMAdDislike(activity);
    }

    /** Not a download ad: no app details. */
    public TTNativeAdAppInfo getNativeAdAppInfo() {
        return null;
    }

    /** The placeholder ads offer no dislike menu (hasDislike is false), so the callback is never told. */
    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    /** The placeholder ads have no shake view. */
    public void setGMShakeViewListener(GMShakeViewListener listener) {
    }

    /** The placeholder ads have no video. */
    public void setVideoListener(GMVideoListener listener) {
    }

    /** The placeholder ads have no video to resume. */
    public void resume() {
    }

    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                             GMViewBinder viewBinder) {
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(v -> listener.onAdClick());
            }
        }
        setShown();
        listener.onAdShow();
    }

    public void render() {
        handler.post(() -> {
            placeholder("Feed ad", Color.rgb(156, 39, 176), v -> listener.onAdClick(), null, null);
            boolean sized = adSlot.width > 0 && adSlot.height > 0;
            ((GMNativeExpressAdListener) listener).onRenderSuccess(sized ? adSlot.width : -1, sized ? adSlot.height : -2);
            listener.onAdShow();
        });
    }

    public View getExpressView() {
        return shownView;
    }
}
