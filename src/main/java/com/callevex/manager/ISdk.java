/*
 * Contract each ad back end here implements: init with an Activity first, then banner, splash and
 * spot calls, and onDestory for cleanup.
 */
package com.callevex.manager;

import android.app.Activity;
import android.view.ViewGroup;

public interface ISdk {
     void init(Activity activity);
     void showBanner(ViewGroup viewGroup);
     void closeBanner(ViewGroup viewGroup);
     void showSplash(ViewGroup viewGroup);
     void showSpot(ViewGroup viewGroup, String json);
     void showSpot(ViewGroup viewGroup);
     void loadSpot();
     void onDestory();
}
