// Stand-in for Unity Ads' client properties (com.unity3d.splash.services.core.properties.ClientProperties):
// gives the application context.
package com.unity3d.splash.services.core.properties;

import android.content.Context;

import app.context.AppContextHolder;

public class ClientProperties {
    public static Context getApplicationContext() {
        return AppContextHolder.getAppContext();
    }
}
