// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// a splash request. The placeholder fills its container and is silent, so only the load timeout is kept.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    public int timeOut;

    public static class Builder {
        private final GMAdSlotSplash slot = new GMAdSlotSplash();

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setSplashPreLoad(boolean preLoad) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            slot.timeOut = timeOut;
            return this;
        }

        public Builder setSplashButtonType(int type) {
            return this;
        }

        public Builder setDownloadType(int type) {
            return this;
        }

        public GMAdSlotSplash build() {
            return slot;
        }
    }
}
