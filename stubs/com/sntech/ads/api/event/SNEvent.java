// Stand-in for the SN ads SDK's event types (com.sntech.ads.api.event.SNEvent).
package com.sntech.ads.api.event;

public class SNEvent {
    public enum AdPlatform {
        CSJ, YLH, KUAISHOU, BQT
    }

    public enum UserEvent {
        LOGIN
    }
}
