package com.util;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * The game's way in and out: the game calls the static entry points, which reach the listener
 * given to init; results go back to the game object GAME_OBJECT as {"action":..,"result":..}.
 */
public class JniUtil {
    /**
     * The Unity scene must hold a game object with exactly this name, or send reaches nothing.
     */
    public static final String GAME_OBJECT = "JniUtil";
    private static JniCall listener;
    /**
     * This is package-private so JsUtil can read it, and it is set only by init.
     */
    static int engine;

    /**
     * @param engine the game's engine: 2 is a JS game (JsUtil), any other value Unity
     */
    public static void init(JniCall listener, Bundle savedInstanceState, int engine) {
        JniUtil.listener = listener;
        JniUtil.engine = engine;
    }

    public static void onPause() {
        // Lifecycle notices carry an empty message.
        send("onPause", "");
    }

    public static void onResume() {
        send("onResume", "");
    }

    /**
     * Drops the listener, so the game's later calls reach nothing.
     */
    public static void onFinish() {
        // From here on, every entry point below does nothing until init runs again.
        listener = null;
    }

    /** A pay or reward result: 1 success, 0 failure. */
    public static void _callCJson(int action, int result) {
        send("_callCJson", json(action, result));
    }

    /** A pay result from the pay path: 1 success, 0 failure, 2 lost. */
    public static void callpayJson(int action, int result) {
        send("callpayJson", json(action, result));
    }

    /**
     * Result is an Integer so JsUtil can pass null to leave the key out. For example, json(5, 1)
     * gives {"action":5,"result":1} and json(5, null) gives {"action":5}.
     */
    static String json(int action, Integer result) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            if (result != null) {
                json.put("result", result);
            }
        } catch (Exception e) {
        }
        return json.toString();
    }

    static void send(String method, String message) {
        // The method name must match one on the game object, and the message always arrives as a
        // single string.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }

    public static void jniPay(int actionCode) {
        // Every entry point checks the listener, so calls made before init or after onFinish are
        // dropped.
        if (listener != null) {
            listener.jniPay(actionCode);
        }
    }

    public static void jniCall(int action) {
        if (listener != null) {
            listener.jniCall(action);
        }
    }

    public static void jniAction(int action, String value) {
        if (listener != null) {
            listener.jniAction(action, value);
        }
    }

    public static void showNativeView(float top) {
        if (listener != null) {
            listener.showNativeView(top);
        }
    }

    public static void closeNativeView() {
        if (listener != null) {
            listener.closeNativeView();
        }
    }

    public static void showPauseAd(boolean v, float top, String json) {
        if (listener != null) {
            listener.showPauseAd(v, top, json);
        }
    }

    public static void showResultAd(boolean v, float top, String json) {
        if (listener != null) {
            listener.showResultAd(v, top, json);
        }
    }

    public static void showOtherSpotsAd(String json) {
        if (listener != null) {
            listener.showOtherSpotsAd(json);
        }
    }

    public static void showSpotsAd(String json) {
        if (listener != null) {
            listener.showSpotsAd(json);
        }
    }

    public static void closeSpotsAd() {
        if (listener != null) {
            listener.closeSpotsAd();
        }
    }

    public static void callPayBack(int actionCode) {
        if (listener != null) {
            listener.callPayBack(actionCode);
        }
    }

    public static void gameMain() {
        if (listener != null) {
            listener.gameMain();
        }
    }
}
