// Stand-in for Umeng's common setup (com.umeng.commonsdk.UMConfigure): the call goes to
// MobclickAgent.EVENTS.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Only recorded; initializes nothing.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        MobclickAgent.EVENTS.add("UMConfigure.init " + deviceType + " " + pushSecret);
    }
}
