package com.callevex.video.topon;

import android.app.Activity;

import com.callevex.manager.topon.RewardLoader;

/**
 * The reward ad GameMain starts on its own: it loads and shows at once, and its close tells no
 * one, so no earlier load's callback is kept.
 */
public class TopOnRewardVideoContainer {

    public static void AutoAd(Activity activity) {
        RewardLoader.getInstance().load(activity, null);
    }
}
