/*
 * Exercises GameMain flows that reach other screens, using startGame, config, find, idle and app
 * inherited from AdScreens. The flows are the resume splash after a long enough absence, the
 * reward ad GameMain plays on its own one second after start, and the reward video that can
 * precede the exit prompt. Results are read from started intents, views found by text, toasts,
 * dialogs and UnityPlayer.MESSAGES.
 */
package com.dorvovo.cn;

import android.app.AlertDialog;
import android.content.Intent;

import com.callevex.manager.AdScreens;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.callevex.manager.topon.SplashLoader;
import com.unity3d.player.UnityPlayer;
import com.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GameMainTest extends AdScreens {

    @Test
    public void resumeSplashAfterResumeTimeClosesWithoutGameMain() throws Exception {
        ActivityController<GameMain> game = startGame(new JSONObject().put("resumeTime", 20).put("isprotocol", 1));
        // Moving startTimes 5 s back makes the resume look like a 5 s absence, too short for a
        // splash.
        game.get().startTimes = System.currentTimeMillis() - 5000;
        game.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
        // resumeTime 20 reads as 10
        game.get().startTimes = System.currentTimeMillis() - 11000;
        game.pause().resume();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashLoader.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));

        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashLoader splash = Robolectric.buildActivity(SplashLoader.class, intent).setup().get();
        idle();
        // Skipping this resume splash must finish it without starting another activity.
        find(splash, "Skip").performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void autoRewardAdOneSecondAfterStartTellsNoOne() throws Exception {
        // a first GameMain: the game's reward video reaches the game, then the game exits
        ActivityController<GameMain> first = startGame(new JSONObject());
        // The automatic ad appears after one second, and closing it lets the game's own reward
        // request show.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(first.get(), "Close").performClick();
        Thread watch = new Thread(() -> JniUtil.jniPay(JniCall.ACTION_AD_WATCH));
        watch.start();
        watch.join();
        idle();
        ShadowLooper.idleMainLooper(GMBaseAd.SHOW_TIME_MS, TimeUnit.MILLISECONDS);
        find(first.get(), "Close").performClick();
        GameBridgeTest.waitFor(() -> UnityPlayer.MESSAGES.contains(GameBridgeTest.result(20001, 1)));
        // Destroying the first GameMain and clearing messages and toasts keeps the second start's
        // checks to what that start does.
        first.pause().stop().destroy();
        UnityPlayer.MESSAGES.clear();
        ShadowToast.reset();

        GameMain game = startGame(new JSONObject()).get();
        // At 900 ms there is no ad yet; at 1000 ms the reward ad appears.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(find(game, "Reward ad"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotNull(find(game, "Reward ad"));
        ShadowLooper.idleMainLooper(GMBaseAd.SHOW_TIME_MS, TimeUnit.MILLISECONDS);
        find(game, "Close").performClick();
        assertNull(find(game, "Reward ad"));
        // Watched to the end, this ad gives no toast and sends no 20001 result to the game.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(UnityPlayer.MESSAGES.toString().contains("20001"));
    }

    private void assertExitDialog() {
        // Dismissing the prompt means a second call proves a new prompt was shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage());
        dialog.dismiss();
    }

    @Test
    public void exitVideoPlaysThenEndOrFailureGoesOnToExitback() throws Exception {
        // With isOpenExitAd 3, ACTION_EXIT shows a reward video first, and the prompt appears only
        // once the video is closed.
        GameMain game = startGame(new JSONObject().put("isOpenExitAd", 3)).get();
        JniUtil.jniCall(JniCall.ACTION_EXIT);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(find(game, "Reward ad"));
        find(game, "Close").performClick();
        assertNull(find(game, "Reward ad"));
        assertExitDialog();

        // An empty mintegral awardid leaves no video to show, and exit goes straight on to the
        // prompt.
        config(new JSONObject().put("isOpenExitAd", 3).put("adIds", new JSONObject().put("mintegral",
                new JSONObject().put("awardid", ""))));
        JniUtil.jniCall(JniCall.ACTION_EXIT);
        idle();
        assertNull(find(game, "Reward ad"));
        assertExitDialog();
    }
}
