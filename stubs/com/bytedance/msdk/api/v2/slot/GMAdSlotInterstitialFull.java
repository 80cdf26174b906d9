// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// a full-screen ad request. The placeholder fills the screen whatever is asked, so nothing is kept.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull {
    public static class Builder {
        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public GMAdSlotInterstitialFull build() {
            return new GMAdSlotInterstitialFull();
        }
    }
}
