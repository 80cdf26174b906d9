package com.callevex.exitvideo;

/**
 * Steps of the exit video: ready to show, failed to load or show, and played to its close.
 */
public interface ExitVideoListener {
    void onAdReady();

    void onAdFailed();

    /**
     * Comes after the ad has been destroyed.
     */
    void onVideoEnd();
}
