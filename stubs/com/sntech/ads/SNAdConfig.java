// Stand-in for the SN ads SDK's configuration (com.sntech.ads.SNAdConfig): holds what MyApplication builds.
package com.sntech.ads;

public class SNAdConfig {
    public final String appId;
    public final String userId;
    public final String channel;
    public final boolean debug;

    private SNAdConfig(Builder builder) {
        appId = builder.appId;
        userId = builder.userId;
        channel = builder.channel;
        debug = builder.debug;
    }

    public static class Builder {
        private String appId;
        private String userId;
        private String channel;
        private boolean debug;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SNAdConfig build() {
            return new SNAdConfig(this);
        }
    }
}
