/*
 * Robolectric tests of the upgrade dialog that starting GameMain brings up from the shared
 * server's upgrade answer. setUp resets the offered version, the recorded requests and
 * ReportHelper.REPORTS, and tearDown stops and destroys the activity. With version 2 offered, the
 * dialog must ignore back and outside touches, and its update button must download /apk/game.apk
 * and start an install intent. The install must wait while the game is in the background and run
 * once it is resumed. With version 1 offered, or a failing upgrade path, no dialog may show and
 * the game must keep running.
 */
package com.xy.widget;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.callevex.util.Utils;
import com.dorvovo.cn.GameMain;
import com.tencent.upgrade.report.ReportHelper;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.server.GameServer;
import com.xy.server.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.context.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private static GameServer server;
    /**
     * The activity of the current test; tearDown takes it down so it doesn't carry over into later
     * tests.
     */
    private ActivityController<GameMain> game;

    @BeforeClass
    public static void serve() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void setUp() {
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        // The config the splash screen fetches before the game starts.
        HttpjsonUtils.getInstance().setConfig(server.getConfig());
        // Reset here and in tearDown because one test lowers it to 1; version 2 gives the "2.0"
        // dialog text checked below.
        server.setOfferedVersion(2);
        // Cleared so the path checks below see only this test's requests.
        server.requests().clear();
        ReportHelper.REPORTS.clear();
    }

    @After
    public void tearDown() {
        server.setOfferedVersion(2);
        if (game != null) {
            // Stopped, so the upgrade monitor of later tests doesn't count this screen as started.
            game.pause().stop().destroy();
        }
    }

    @Test
    public void newerVersionShowsLockedDialogAndInstallsInForeground() throws Exception {
        UpdateDialog dialog = startGameAndWaitForDialog();
        TextView content = dialog.findViewById(Utils.getfindId(dialog.getContext(), "tv_update_content"));
        assertEquals("更新内容：\n版本 2.0：修复问题，优化体验", content.getText().toString());

        // Back press, then an outside touch and a release at (-50, -50), outside the dialog; after
        // the looper runs, it must still be showing.
        dialog.onBackPressed();
        long now = SystemClock.uptimeMillis();
        dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, -50, -50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        clickUpdate(dialog);
        // The install_result report marks that the install step has finished.
        await(() -> hasReport("install_result"));
        assertInstallAsked(installIntent());
        // The apk must have been fetched from the server.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/apk/game.apk")));
    }

    @Test
    public void inBackgroundInstallWaitsForNextEntry() throws Exception {
        UpdateDialog dialog = startGameAndWaitForDialog();
        // Left before the download ends; stopped first, so the install step can't run before that.
        game.pause().stop();
        clickUpdate(dialog);
        // The chain's own report (c_install) comes once the download ends and the install step ran.
        await(() -> ReportHelper.REPORTS.stream().anyMatch(r -> "1".equals(r.get("c_install"))));
        // While in the background, neither an install intent nor an "install" report may appear.
        assertNull(installIntent());
        assertFalse(hasReport("install"));

        // Back in the foreground, the install step must now run and report.
        game.restart().resume();
        await(() -> hasReport("install_result"));
        assertInstallAsked(installIntent());
    }

    @Test
    public void noNewerVersionOrServerFailureShowsNoDialogAndGameGoesOn() throws Exception {
        // Version 1 must not count as newer, so the query is made but no dialog follows.
        server.setOfferedVersion(1);
        startGameAndAnswer("/gray/queryTactics");

        // Points the upgrade query at a path the server lacks; restored in finally because the
        // property is set only once per JVM.
        String upgradeUrl = System.getProperty("upgradeurl");
        System.setProperty("upgradeurl", server.url() + "/gray/missing");
        try {
            game.pause().stop().destroy();
            startGameAndAnswer("/gray/missing");
        } finally {
            System.setProperty("upgradeurl", upgradeUrl);
        }
    }

    /**
     * After the request arrives, 60 rounds of 20 ms of sleep and looper time (about 1.2 s) give a
     * late dialog time to show before checking that none did.
     */
    private void startGameAndAnswer(String path) throws Exception {
        // Clears dialogs from earlier starts, so findUpdateDialog sees only this start's.
        ShadowDialog.reset();
        game = Robolectric.buildActivity(GameMain.class).setup();
        await(() -> server.requests().stream().anyMatch(r -> r.path.equals(path)));
        for (int i = 0; i < 60; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNull(findUpdateDialog());
        assertFalse(game.get().isFinishing());
    }

    private UpdateDialog startGameAndWaitForDialog() throws Exception {
        ShadowDialog.reset();
        game = Robolectric.buildActivity(GameMain.class).setup();
        await(() -> findUpdateDialog() != null);
        UpdateDialog dialog = findUpdateDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void clickUpdate(UpdateDialog dialog) {
        dialog.findViewById(Utils.getfindId(dialog.getContext(), "btn_update")).performClick();
    }

    /**
     * Returns the first shown UpdateDialog, or null if none is showing.
     */
    private static UpdateDialog findUpdateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Drains the queue of started activities up to the first ACTION_VIEW intent; intents passed
     * over are lost, and an empty queue gives null.
     */
    private static Intent installIntent() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static void assertInstallAsked(Intent intent) {
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue(intent.getData().getPath().endsWith(".apk"));
        assertTrue(hasReport("install"));
        // Map.of requires this report to hold exactly these two entries.
        assertTrue(ReportHelper.REPORTS.contains(Map.of("event", "install_result", "success", "true")));
    }

    private static boolean hasReport(String event) {
        // Iterates while holding the list's own lock, so writers that lock it cannot change it
        // mid-loop.
        synchronized (ReportHelper.REPORTS) {
            for (Map<String, String> report : ReportHelper.REPORTS) {
                if (event.equals(report.get("event"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms; each runs what other threads posted to the main looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
