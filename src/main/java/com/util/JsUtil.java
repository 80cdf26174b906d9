package com.util;

/**
 * Results for a JS game. This build carries no JS runtime, so they go through the same Unity
 * message channel as JniUtil's, to the method "callJs".
 */
public class JsUtil {

    public static boolean isSuportJs() {
        // 2 is the value init takes for a JS game.
        return JniUtil.engine == 2;
    }

    public static void callJs(int action) {
        // With no result, the JSON holds only "action".
        JniUtil.send("callJs", JniUtil.json(action, null));
    }

    public static void callJs(int action, int result) {
        JniUtil.send("callJs", JniUtil.json(action, result));
    }
}
