package com.callevex.video.common;

import android.app.Activity;

/**
 * Lifecycle hooks BaseMain3D passes on for video ads. The reward ad (RewardLoader) keeps no state
 * that pausing, resuming or the back key would change, so none of them has work to do.
 */
public class VideoADManager {
    private static VideoADManager videoADManager;

    public static VideoADManager getInstance() {
        if (videoADManager == null) {
            videoADManager = new VideoADManager();
        }
        return videoADManager;
    }

    /**
     * The activity is not kept; a hook that needs it would have to store it here first.
     */
    public void init(Activity activity) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }
}
