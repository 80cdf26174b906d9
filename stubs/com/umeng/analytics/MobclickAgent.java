// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): EVENTS keeps each Umeng call
// and event, also those of UMConfigure and UMGameAgent, as "name arg1 arg2 ...", so a run can read them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public enum EScenarioType {
        E_UM_GAME
    }

    /**
     * Only recorded here; Umeng would upload the event.
     */
    public static void onEvent(Context context, String eventId) {
        EVENTS.add("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add("onEvent " + eventId + " " + map);
    }
}
