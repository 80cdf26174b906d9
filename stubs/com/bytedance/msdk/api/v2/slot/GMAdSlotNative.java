// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// what a native ad request asks for: image size (dp), ad count and style type (express or self-rendered).
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative {
    public static final int TYPE_EXPRESS_AD = 1;
    public int width, height;
    public int adCount = 1;
    public int adStyleType = TYPE_EXPRESS_AD;

    public static class Builder {
        private final GMAdSlotNative slot = new GMAdSlotNative();

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setAdStyleType(int adStyleType) {
            slot.adStyleType = adStyleType;
            return this;
        }

        public GMAdSlotNative build() {
            return slot;
        }
    }
}
