// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the ids of a self-rendered ad layout.
package com.bytedance.msdk.api.v2.ad.nativeAd;

public class GMViewBinder {
    public final int layoutId;
    public int titleId, descriptionTextId, sourceId, mainImageId, mediaViewId, logoLayoutId, callToActionId, iconImageId;
    public int groupImage1Id, groupImage2Id, groupImage3Id;

    private GMViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final GMViewBinder b;

        public Builder(int layoutId) {
            b = new GMViewBinder(layoutId);
        }

        public Builder titleId(int id) { b.titleId = id; return this; }

        public Builder descriptionTextId(int id) { b.descriptionTextId = id; return this; }

        public Builder sourceId(int id) { b.sourceId = id; return this; }

        public Builder mainImageId(int id) { b.mainImageId = id; return this; }

        public Builder mediaViewIdId(int id) { b.mediaViewId = id; return this; }

        public Builder logoLayoutId(int id) { b.logoLayoutId = id; return this; }

        public Builder callToActionId(int id) { b.callToActionId = id; return this; }

        public Builder iconImageId(int id) { b.iconImageId = id; return this; }

        public Builder groupImage1Id(int id) { b.groupImage1Id = id; return this; }

        public Builder groupImage2Id(int id) { b.groupImage2Id = id; return this; }

        public Builder groupImage3Id(int id) { b.groupImage3Id = id; return this; }

        public GMViewBinder build() {
            return b;
        }
    }
}
