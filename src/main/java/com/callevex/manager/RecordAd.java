/*
 * Turns ad and game events into Umeng custom events. Every public method ends in send, which
 * builds a map holding "action" and, when given, "location", and passes it to UMGameAgent.onEvent.
 * record derives the event id from the Type name. The setUmEvent overloads take the id as given
 * and use CmgameApplication.mContext.
 */
package com.callevex.manager;

import android.content.Context;

import com.dorvovo.cn.CmgameApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad and report events counted in Umeng.
 */
public class RecordAd {
    /**
     * The constant names become part of the event id, so renaming one changes the id that is sent.
     */
    public enum Type {
        Splash, Banner, Spot, Award, Native1280
    }

    /**
     * These names are sent as the action value.
     */
    public enum Action {
        req, show, click, fail
    }

    /**
     * Sends event "ad_" + type with the action, e.g. ad_Splash {action=show}.
     */
    public static void record(Context context, Type type, Action action) {
        send(context, "ad_" + type.name(), action.name(), null);
    }

    public static void setUmEvent(String type, String action) {
        // The two-argument form sends no location key at all.
        send(CmgameApplication.mContext, type, action, null);
    }

    public static void setUmEvent(String type, String action, String location) {
        send(CmgameApplication.mContext, type, action, location);
    }

    private static void send(Context context, String eventId, String action, String location) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        // A null location leaves the key out rather than sending a null value.
        if (location != null) {
            map.put("location", location);
        }
        UMGameAgent.onEvent(context, eventId, map);
    }
}
