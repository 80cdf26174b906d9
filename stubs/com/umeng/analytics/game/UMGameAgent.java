// Stand-in for Umeng game analytics (com.umeng.analytics.game.UMGameAgent): each call goes to
// MobclickAgent.EVENTS.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMGameAgent {
    public static void init(Context context) {
        MobclickAgent.EVENTS.add("UMGameAgent.init");
    }

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        MobclickAgent.EVENTS.add("setScenarioType " + type);
    }

    /**
     * Only recorded; Umeng uses onResume and onPause to time sessions.
     */
    public static void onResume(Context context) {
        MobclickAgent.EVENTS.add("onResume");
    }

    public static void onPause(Context context) {
        MobclickAgent.EVENTS.add("onPause");
    }

    public static void onKillProcess(Context context) {
        MobclickAgent.EVENTS.add("onKillProcess");
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }
}
