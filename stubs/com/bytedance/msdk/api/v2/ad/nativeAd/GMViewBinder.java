// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the ids of a self-rendered ad layout.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.nativeAd.TTViewBinder;

public class GMViewBinder {
    public final int layoutId;
    public int titleId, descriptionTextId, sourceId, mainImageId, mediaViewId, logoLayoutId, callToActionId, iconImageId;

    protected GMViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder extends TTViewBinder.Builder {
        public Builder(int layoutId) {
            super(layoutId);
        }
    }
}
