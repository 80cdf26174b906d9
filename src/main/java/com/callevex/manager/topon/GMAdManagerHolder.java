package com.callevex.manager.topon;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.callevex.sdk.Configure;

/**
 * Starts the GroMore mediation SDK with the app id from the manifest meta-data "TapOn_AppKey".
 */
public class GMAdManagerHolder {

    public static void init(Context context) {
        // The meta-data must be a string value for this cast; a missing key hands null to
        // initialize.
        GMMediationAdSdk.initialize((String) Configure.getMetaByKeyO(context, "TapOn_AppKey"));
    }
}
