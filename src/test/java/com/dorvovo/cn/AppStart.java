/*
 * Starts SplashLoader and then steps the app in 100 ms slices of looper time. After each slice it
 * opens every activity that was started, and prints each newly showing dialog, the latest toast
 * when the toast count has grown, and any new UnityPlayer messages. Printed items are tracked by a
 * list of dialogs seen, a toast count and a message index, so each is printed once. The run length
 * comes from the start.seconds property.
 */
package com.dorvovo.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.callevex.manager.topon.SplashLoader;
import com.unity3d.player.UnityPlayer;
import com.xy.server.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app as a phone would, under Robolectric, against the stand-in
 * server on a loopback port, and prints what a person would see and what the app tells the game.
 * It presses nothing and ends by itself. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void serve() throws Exception {
        StandIn.server();
    }

    @Test
    public void run() throws Exception {
        System.out.println("[app] CmgameApplication created");
        List<Dialog> seen = new ArrayList<>();
        int toasts = 0;
        int messages = 0;
        open(new Intent(RuntimeEnvironment.getApplication(), SplashLoader.class));
        // Worked example: the default of 20 gives 200 steps, each with 100 ms of looper time, so
        // 20 s of app time and at least 4 s of real sleep.
        for (int step = 0; step < Integer.getInteger("start.seconds", 20) * 10; step++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next;
            // Drains the whole queue, so a screen that starts another during setup is opened in
            // the same step.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The seen list keeps a dialog from printing twice, and isShowing skips dialogs
                // that were already dismissed.
                if (!seen.contains(dialog) && dialog.isShowing()) {
                    seen.add(dialog);
                    System.out.println("[dialog] " + describe(dialog));
                }
            }
            // Only the latest text is available, so two toasts within one step print only the
            // second.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            // messages is the index of the next unprinted entry and advances once per message.
            while (UnityPlayer.MESSAGES.size() > messages) {
                System.out.println("[to the game] " + UnityPlayer.MESSAGES.get(messages++));
            }
        }
        System.out.println("[app] the run ends");
    }

    private static void open(Intent intent) throws Exception {
        // An intent without a component, such as a browser link, is printed and not opened.
        if (intent.getComponent() == null) {
            System.out.println("[intent] " + intent.getAction() + " " + intent.getData());
            return;
        }
        // Class.forName throws if the class is missing, and asSubclass throws if it is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[screen] " + screen.getName() + " opens");
        Robolectric.buildActivity(screen, intent).setup();
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            // A missing title or message is printed as "null" by the string concatenation.
            return shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage();
        }
        return dialog.getClass().getName();
    }
}
