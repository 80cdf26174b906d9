// Stand-in for Unity's player view (com.unity3d.player.UnityPlayer): a plain black view that knows
// whether the game runs; UnitySendMessage keeps each message in MESSAGES ("gameObject method message")
// and prints it, so a run can see what the app told the game.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());
    private boolean running;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Unlike Unity, this reaches no game object; it is only kept and printed.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + " " + method + " " + message;
        MESSAGES.add(line);
        System.out.println("UnitySendMessage: " + line);
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
