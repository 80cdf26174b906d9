/*
 * Reports whether OpenID lookup is supported by fetching the current application Context via
 * reflection and delegating the check to the helper from OpenIdClientFactory.
 */
package app.openid;

import android.content.Context;
import android.util.Log;

import util.LogFacade;

import java.lang.reflect.Method;

public final class OpenIdSupportChecker {

    public static final boolean isSupported() {
        Context context = null;
        try {
            Method currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            currentApplication.setAccessible(true);
            context = (Context) currentApplication.invoke(null);
        } catch (Exception e) {
            Log.e("OpenIdHelper", LogFacade.builder("ActivityThread:currentApplication --> ").append(e.toString()).toString());
        }

        // When reflection fails or yields null, support is reported as false without consulting
        // the helper.
        if (context == null) {
            return false;
        }

        return OpenIdClientFactory.getHelper().checkSupport(context, false);
    }

}
