// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// a banner request. The placeholder banner wraps its content, so the size asked for is not kept.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBanner {
    public static class Builder {
        public Builder setBannerSize(int bannerSize) {
            return this;
        }

        public GMAdSlotBanner build() {
            return new GMAdSlotBanner();
        }
    }
}
