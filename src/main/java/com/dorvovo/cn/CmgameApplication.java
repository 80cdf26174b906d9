/*
 * Application subclass that keeps a static reference to itself once created and reports two events
 * through the AdReqUtils singleton: an application event and a start event.
 */
package com.dorvovo.cn;

import android.app.Application;

import com.game.main.MyApplication;
import com.xy.httpreq.Action;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.EventTypeEnum;

public class CmgameApplication extends MyApplication {
	
	/**
	 * Set in onCreate, so it stays null until the application has been created.
	 */
	public static Application application;
	
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		AdReqUtils.getInstance().setEventsOther(Action.activity, Action.application);
		AdReqUtils.getInstance().setCommonEvent(EventTypeEnum.START.getType());

	}

}
