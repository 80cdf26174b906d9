// Stand-in for the SN ads SDK (com.sntech.ads.SNAdSdk): keeps the config, the privacy flag and,
// in EVENTS, each event it is told ("name arg1 arg2 ..."), so a run can read them.
package com.sntech.ads;

import android.app.Application;
import android.content.Context;

import com.sntech.ads.api.event.SNEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SNAdSdk {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final EventManager EVENT_MANAGER = new EventManager();
    private static SNAdConfig config;
    private static boolean privacyAgreed;

    public static void onApplicationAttachBaseContext(Application application, SNAdConfig adConfig) {
        config = adConfig;
        EVENTS.add("onApplicationAttachBaseContext");
    }

    public static void onApplicationCreate(Application application) {
        EVENTS.add("onApplicationCreate");
    }

    public static void onApplicationLowMemory(Application application) {
        EVENTS.add("onApplicationLowMemory");
    }

    public static void updatePrivacyAgreed(Context context, boolean agreed) {
        privacyAgreed = agreed;
        EVENTS.add("updatePrivacyAgreed " + agreed);
    }

    public static SNAdConfig getConfig() {
        return config;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public static EventManager getEventManager() {
        return EVENT_MANAGER;
    }

    public static class EventManager {
        public void onAdShow(SNEvent.AdPlatform platform, String adUnitId, double ecpm) {
            EVENTS.add("onAdShow " + platform + " " + adUnitId + " " + ecpm);
        }

        public void onAdClick(SNEvent.AdPlatform platform, String adUnitId) {
            EVENTS.add("onAdClick " + platform + " " + adUnitId);
        }

        public void onUserEvent(SNEvent.UserEvent event) {
            EVENTS.add("onUserEvent " + event);
        }
    }
}
