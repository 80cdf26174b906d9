// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the SDK entry. initialize with a non-empty app id loads the config; callbacks registered before that
// are told then (once each).
package com.bytedance.msdk.api.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static boolean configLoaded;
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();

    public static void initialize(String appId) {
        if (configLoaded || TextUtils.isEmpty(appId)) {
            return;
        }
        // Fetches nothing, unlike the real SDK, which loads the config over the network.
        configLoaded = true;
        List<GMSettingConfigCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        for (GMSettingConfigCallback callback : waiting) {
            callback.configLoad();
        }
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }
}
