package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the game can ask of the host. jniCall takes the actions 1 to 11. jniPay takes pay codes (up
 * to 10000), unlock codes (above 10000) and the reward-video codes 20001 and 20002, which
 * BaseMain3D checks first; 20003 only goes back to the game.
 */
public interface JniCall {
    int ACTION_EXIT = 1;
    int ACTION_EXIT_BACK = 2;
    int ACTION_SHARE = 3;
    int ACTION_SHARE_SUCCESS = 4;
    int ACTION_FEEDBACK = 5;
    int ACTION_MORE = 6;
    int ACTION_AD_PAUSE = 7;
    int ACTION_AD_RESULT = 8;
    int ACTION_BANNER_SHOW = 9;
    int ACTION_BANNER_HIDE = 10;
    int ACTION_BANNER_HIDE0 = 11;
    /**
     * 20001 and 20002 are above 10000, so BaseMain3D has to check them before it treats a code as
     * an unlock.
     */
    int ACTION_AD_WATCH = 20001;
    int ACTION_AD_WATCH_NEW = 20002;
    int ACTION_AD_WATCH_LOADING = 20003;

    /**
     * The preferences the game reads its switches from.
     */
    static SharedPreferences getShare(Context context) {
        // Switches live in "game_share", a separate file from SpUtils' "xy_sp", so a key written
        // to one is never seen in the other.
        return context.getSharedPreferences("game_share", Context.MODE_PRIVATE);
    }

    void jniPay(int actionCode);

    void jniCall(int action);

    void jniAction(int action, String value);

    void showNativeView(float top);

    void closeNativeView();

    void showPauseAd(boolean v, float top, String json);

    void showResultAd(boolean v, float top, String json);

    void showOtherSpotsAd(String json);

    void showSpotsAd(String json);

    void closeSpotsAd();

    void callPayBack(int actionCode);

    void gameMain();
}
