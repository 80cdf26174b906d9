// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// a reward ad request. The placeholder fills the screen whatever is asked, so nothing is kept.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {
    public static class Builder {
        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo();
        }
    }
}
