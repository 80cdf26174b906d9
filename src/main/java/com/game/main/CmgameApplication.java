/*
 * Keeps a static handle to the app and reports an application start event once the base class has
 * set up the SDKs.
 */
package com.game.main;

import android.app.Application;

import com.xy.httpreq.Action;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.EventTypeEnum;

public class CmgameApplication extends MyApplication {
    public static Application application;

    @Override
    public void onCreate() {

        super.onCreate();
        application = this;
        // Runs after super.onCreate, so the SDK configuration from MyApplication is already in
        // place.
        AdReqUtils.getInstance().setEventsOther(Action.activity, Action.application);

        AdReqUtils.getInstance().setCommonEvent(EventTypeEnum.START.getType());// 上报应用启动事件

    }


}
