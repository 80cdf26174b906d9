// Stand-in for Unity's host activity (com.unity3d.player.UnityPlayerActivity): its content view is
// its UnityPlayer, which pauses with the activity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    /**
     * Unlike Unity's, onResume here never resumes the player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }
}
