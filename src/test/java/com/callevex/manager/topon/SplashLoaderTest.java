/*
 * Runs SplashLoader through its start paths: the protocol dialog, the permission request, the
 * splash ad's show, skip and timeout, and the hand-off to GameMain. Started activities are counted
 * by draining the shadow application's queue of intents, so each count covers only the time since
 * the previous call. splashRecords reads the requests StandIn logged for splash ad records.
 * skipDialogAndPermissions marks the protocol as agreed and grants the permissions, so a splash
 * goes straight to its ad.
 */
package com.callevex.manager.topon;

import android.app.AlertDialog;
import android.content.Intent;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.callevex.manager.AdScreens;
import com.callevex.protocol.MyProtocolDialog;
import com.callevex.protocol.SharedInfoService;
import com.dorvovo.cn.GameMain;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.server.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashLoaderTest extends AdScreens {

    private ActivityController<SplashLoader> splash() {
        // setup runs create, start and resume; idle then runs whatever those steps posted to the
        // main looper.
        ActivityController<SplashLoader> controller = Robolectric.buildActivity(SplashLoader.class).setup();
        idle();
        return controller;
    }

    /** How often GameMain was opened since the last call. */
    private int gameMains() {
        int count = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // filterEquals compares action, data, type, class and categories but not extras, so
            // any intent aimed at GameMain counts.
            count += new Intent(app, GameMain.class).filterEquals(next) ? 1 : 0;
        }
        return count;
    }

    private static long splashRecords(String advertId) throws Exception {
        return StandIn.server().requests().stream().filter(r -> r.path.equals("/app/events/adRecord")
                && r.body.contains("\"type\":\"splash\",\"advertId\":\"" + advertId + "\"")).count();
    }

    private void skipDialogAndPermissions(JSONObject changes) throws Exception {
        // put changes the caller's object and returns it, so the caller's keys are kept alongside
        // isprotocol.
        config(changes.put("isprotocol", 1));
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @Test
    public void coldStartDisagreeClosesSplash() {
        SplashLoader activity = splash().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyProtocolDialog && dialog.isShowing());
        // The negative button declines the protocol; the splash finishes and GameMain is never
        // opened.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, gameMains());
    }

    @Test
    public void coldStartAgreePermissionsOnceBuglyAndSkipOrDismissOpenGameMain() throws Exception {
        Field buglyStarted = Bugly.class.getDeclaredField("a");
        buglyStarted.setAccessible(true);
        buglyStarted.set(null, false);
        // a fresh install: no config yet; it arrives while the dialog shows
        HttpjsonUtils.getInstance().setConfig("{}");
        // Cleared so that splashRecords counts only what this run sends.
        StandIn.server().requests().clear();
        SplashLoader activity = splash().get();
        config(new JSONObject());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SharedInfoService.getInstance(app).getIsAgreeProtocol());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertNull(find(activity, "Splash ad"));
        // a denial still goes on to the ad
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{-1, -1, -1});
        assertSame(app, Bugly.applicationContext);
        assertTrue(MobclickAgent.EVENTS.contains("onEvent ad_Splash {action=req}"));
        idle();
        assertTrue(MobclickAgent.EVENTS.contains("onEvent ad_Splash {action=show}"));
        find(activity, "Skip").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, gameMains());
        // The ad records reach the server asynchronously, so this polls for up to 250 rounds of 20
        // ms.
        for (int i = 0; i < 250 && splashRecords("splash_1") < 2; i++) Thread.sleep(20);
        assertEquals(2, splashRecords("splash_1"));
        // No record is sent with an empty advertId.
        assertEquals(0, splashRecords(""));

        // again within 48 h: no dialog or permission request; the ad dismisses itself
        ShadowDialog.reset();
        SplashLoader second = splash().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertNotNull(find(second, "Splash ad"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(second.isFinishing());
        // Still 1 because gameMains counts only the intents started since its previous call.
        assertEquals(1, gameMains());
    }

    @Test
    public void isprotocolOneSkipsDialogAndFailedAdOpensGameMain() throws Exception {
        // An empty spsid under the mintegral ids makes the ad fail, so the splash finishes and
        // GameMain opens at once.
        skipDialogAndPermissions(new JSONObject().put("adIds", new JSONObject().put("mintegral",
                new JSONObject().put("spsid", ""))));
        SplashLoader activity = splash().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SharedInfoService.getInstance(app).getIsAgreeProtocol());
        assertTrue(activity.isFinishing());
        assertEquals(1, gameMains());
    }

    @Test
    public void splashSwitchedOffOpensGameMainWithNoAd() throws Exception {
        skipDialogAndPermissions(new JSONObject().put("isOpenIndex", false));
        assertTrue(splash().get().isFinishing());
        assertEquals(1, gameMains());
        assertFalse(MobclickAgent.EVENTS.contains("onEvent ad_Splash {action=req}"));
    }

    @Test
    public void adWithoutEcpmInfoShowsAndSlowAdTimesOutToGameMain() throws Exception {
        skipDialogAndPermissions(new JSONObject());
        try {
            // The setting is static and outlives this test, so the finally block puts it back to
            // 0, false.
            GMBaseAd.setNetworkForTest(0, true);
            SplashLoader shown = splash().get();
            assertTrue(MobclickAgent.EVENTS.contains("onEvent ad_Splash {action=show}"));
            find(shown, "Skip").performClick();
            assertEquals(1, gameMains());
            // slower than the splash's five-second timeout
            GMBaseAd.setNetworkForTest(6000, false);
            SplashLoader slow = splash().get();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertTrue(slow.isFinishing());
            assertEquals(1, gameMains());
        } finally {
            GMBaseAd.setNetworkForTest(0, false);
        }
    }

    @Test
    public void adEndWhilePausedWaitsForResume() throws Exception {
        skipDialogAndPermissions(new JSONObject());
        ActivityController<SplashLoader> controller = splash();
        assertNotNull(find(controller.get(), "Splash ad"));
        controller.pause();
        // The ad's 5 s runs out while the activity is paused, yet nothing opens until the resume
        // below.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, gameMains());
        assertFalse(controller.get().isFinishing());
        controller.resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(1, gameMains());
    }
}
