package com.callevex.video.common;

import android.app.Activity;

/**
 * Lifecycle hooks BaseMain3D passes on for video ads. The reward ads (RewardLoader) run in their
 * own activity, so nothing here has to pause, resume or take the back key.
 */
public class VideoADManager {
    private static VideoADManager videoADManager;

    public static VideoADManager getInstance() {
        if (videoADManager == null) {
            videoADManager = new VideoADManager();
        }
        return videoADManager;
    }

    public void init(Activity activity) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }
}
