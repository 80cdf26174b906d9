/*
 * Runs GameMain under Robolectric against one local GameServer shared by every test, with the
 * remote config set to the cross-promotion platform. It checks what the game's JniUtil calls put
 * on screen and send to the server: the banner, spot, exit and float lists, and where a tapped
 * entry leads. Each test edits the JSONObject config and pushes it through apply() to both the
 * server and HttpjsonUtils. The main looper is only stepped by hand: idle() handles UI work, and
 * waitFor() also waits for replies from the server. After each test the server's config goes back
 * to its default.
 */
package com.callevex.cross;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvovo.cn.GameMain;
import com.dorvovo.cn.R;
import com.util.JniCall;
import com.util.JniUtil;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.server.GameServer;
import com.xy.server.StandIn;
import com.xy.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    /**
     * One server for the whole class. Its request log is cleared during setup and in tap(), so
     * requests(path) sees only recent traffic.
     */
    private static GameServer server;
    private JSONObject config;
    private GameMain game;

    @BeforeClass
    public static void serve() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void start() throws Exception {
        // The config the app fetched at its start lands first, so it can't replace the one set here.
        waitFor(() -> SpUtils.getStr(RuntimeEnvironment.getApplication(), "remote_config").isEmpty() ? null : true);
        // Starts from the server's default config and adds the two switches every test here runs
        // under. config stays the object that the tests edit before calling apply() again.
        config = new JSONObject(server.defaultConfig()).put("adPlatform", "cross").put("isOpenExitAd", 2);
        // Applied before the activity is built, so GameMain starts with this config and not with
        // the default.
        apply();
        // Drops what earlier tests sent; the requests GameMain makes from its start onward stay in
        // the log.
        server.requests().clear();
        game = Robolectric.buildActivity(GameMain.class).setup().get();
        // The certification and update replies open their dialogs; both must land before a test looks for its own.
        waitFor(() -> ShadowDialog.getShownDialogs().size() < 2 ? null : true);
    }

    @After
    public void reset() {
        // Resets only the server. HttpjsonUtils keeps the last applied config until the next
        // start() replaces it.
        server.setConfig(server.defaultConfig());
    }

    @Test
    public void bannerShowsEntriesWithServerImagesAndCloses() throws Exception {
        // Gives the first three entries distinct image names so each fetch can be matched on the
        // server. The default dataPlay must hold at least three entries, or getJSONObject throws.
        for (int i = 0; i < 3; i++) {
            config.getJSONArray("dataPlay").getJSONObject(i).put("uri", "banner" + i + ".png");
        }
        apply();
        JniUtil.jniCall(JniCall.ACTION_BANNER_SHOW);
        // The banner is found as the horizontal cross list in the activity's own window; waitFor
        // returns as soon as it exists.
        final RecyclerView banner = waitFor(() -> list(game.getWindow().getDecorView(), RecyclerView.HORIZONTAL));
        // Returns true only when at least three rows are bound and every bound row's image has a
        // drawable; otherwise null keeps waitFor polling.
        assertTrue(waitFor(() -> {
            for (int i = 0; i < banner.getChildCount(); i++) {
                if (((ImageView) banner.getChildAt(i).findViewById(R.id.adapter_viewscross_img)).getDrawable() == null) {
                    return null;
                }
            }
            return banner.getChildCount() >= 3 ? true : null;
        }));
        for (int i = 0; i < 3; i++) {
            assertFalse(requests("/img/banner" + i + ".png").isEmpty());
        }
        JniUtil.jniCall(JniCall.ACTION_BANNER_HIDE);
        // Runs any work the hide call posted to the main looper before the check.
        idle();
        // Hiding must detach the list from its parent, not just make it invisible.
        assertNull(banner.getParent());
    }

    @Test
    public void spotShowsTheSpotsList() throws Exception {
        // With the cross platform set, this action must open a dialog holding a horizontal cross
        // list.
        JniUtil.jniCall(JniCall.ACTION_AD_PAUSE);
        idle();
        Dialog spot = ShadowDialog.getLatestDialog();
        assertTrue(spot.isShowing());
        assertTrue(list(spot.getWindow().getDecorView(), RecyclerView.HORIZONTAL).getChildCount() > 0);
    }

    @Test
    public void exitDialogExitFinishesTheGame() throws Exception {
        JniUtil.jniCall(JniCall.ACTION_EXIT);
        idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出游戏吗？", shadowOf(exit).getTitle().toString());
        assertTrue(list(exit.getWindow().getDecorView(), RecyclerView.HORIZONTAL).getChildCount() > 0);
        // Checked before the click, so the finish seen afterwards comes from the positive button.
        assertFalse(game.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameMainShowsTheFloatList() throws Exception {
        // No call is made here: the float list is already in place when start() returns, and it is
        // told apart by its vertical orientation.
        RecyclerView floatList = list(game.getWindow().getDecorView(), RecyclerView.VERTICAL);
        assertTrue(floatList.getChildCount() > 0);
        // The first entry's state mark is visible before any tap; tap() checks that it turns GONE
        // after one.
        assertEquals(View.VISIBLE, floatList.getChildAt(0).findViewById(R.id.adapter_viewscross_state).getVisibility());
    }

    @Test
    public void tapOpensLinkSchemeOrWebPageByDetailType() throws Exception {
        // Only com.example.app is installed, so detailType 100 runs with an installed package and
        // 201 and 200 with a missing one.
        install("com.example.app");
        assertEquals("dy://app", tap("100", "com.example.app", "dy://app").getDataString());
        assertEquals("scheme://open", tap("201", "com.example.none", "scheme://open").getDataString());
        // For detailType 200 the tap starts CrossWebActivity instead of the link itself. Building
        // that activity from the same intent must load the URL into its first content child.
        Intent web = tap("200", "com.example.none", server.url() + "/page");
        assertEquals(CrossWebActivity.class.getName(), web.getComponent().getClassName());
        ViewGroup page = Robolectric.buildActivity(CrossWebActivity.class, web).setup().get().findViewById(android.R.id.content);
        assertEquals(server.url() + "/page", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void tapOpensInstalledGameOrAsksDownloadLink() throws Exception {
        install("com.example.game7");
        // Gives the package a MAIN/LAUNCHER activity, which the intent returned by the tap must
        // name as its component.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.game7", "com.example.game7.Main"));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.game7", "com.example.game7.Main"), launcher);
        assertEquals("com.example.game7.Main", tap("0", "com.example.game7", "").getComponent().getClassName());

        // game8 is not installed, so the market intent shows up only later, after the downloadLink
        // reply; hence the waitFor below.
        tap("0", "com.example.game8", "");
        Intent market = waitFor(() -> shadowOf(game.getApplication()).getNextStartedActivity());
        assertEquals("market://details?id=com.example.game8", market.getDataString());
        assertTrue(requests("/app/downloadLink").get(0).query.contains("pkgName=com.example.game8"));
        // The extendRecord body is plain JSON. It carries the entry's id 9 as adid, "spots" as
        // location and the entry's targetUniqueGame.
        JSONObject record = new JSONObject(waitFor(() -> requests("/app/events/extendRecord").isEmpty() ? null
                : requests("/app/events/extendRecord").get(0)).body);
        assertEquals("9", record.getString("adid"));
        assertEquals("spots", record.getString("location"));
        assertEquals("game9", record.getString("targetUniqueGame"));
    }

    /** Shows the spot with one entry, taps it and returns what it started (null if nothing yet). */
    private Intent tap(String detailType, String pkgName, String link) throws Exception {
        // Replaces dataPlay with a single entry, so child 0 of the list is the one tapped.
        config.put("dataPlay", new JSONArray().put(new JSONObject().put("id", 9).put("uri", "game1.png")
                .put("targetUniqueGame", "game9").put("jumpData", new JSONObject().put("pkgName", pkgName)
                        .put("detailType", detailType).put("link", link))));
        apply();
        server.requests().clear();
        JniUtil.jniCall(JniCall.ACTION_AD_PAUSE);
        idle();
        Dialog spot = ShadowDialog.getLatestDialog();
        View entry = list(spot.getWindow().getDecorView(), RecyclerView.HORIZONTAL).getChildAt(0);
        // 1001 ms is just past the 1000 ms window in which Utils.isFastClick reports a repeat, so
        // a second tap in the same test is not held back by it.
        Thread.sleep(1001);
        entry.findViewById(R.id.adapter_viewscross_img).performClick();
        idle();
        assertEquals(View.GONE, entry.findViewById(R.id.adapter_viewscross_state).getVisibility());
        assertFalse(spot.isShowing());
        // Takes the next started intent; it is null when the tap has only sent a request so far.
        return shadowOf(game.getApplication()).getNextStartedActivity();
    }

    /**
     * The server gets the config for any refetch, and HttpjsonUtils gets it so the app reads it at
     * once.
     */
    private void apply() {
        server.setConfig(config.toString());
        HttpjsonUtils.getInstance().setConfig(config.toString());
    }

    private void install(String pkgName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /**
     * Matches the path exactly, with the query kept apart in request.query; results stay in the
     * server's arrival order.
     */
    private List<GameServer.Request> requests(String path) {
        List<GameServer.Request> found = new ArrayList<>();
        for (GameServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Depth-first search for the first RecyclerView with a CrossDialogAdapter and the given
     * orientation; returns null when none is found. A matching adapter on a layout manager other
     * than LinearLayoutManager would throw ClassCastException at the cast.
     */
    private static RecyclerView list(View root, int orientation) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof CrossDialogAdapter
                && ((LinearLayoutManager) ((RecyclerView) root).getLayoutManager()).getOrientation() == orientation) {
            return (RecyclerView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) root).getChildAt(i), orientation);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the tasks queued on the main looper that are due now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Steps the main looper while the server answers, until check gives a value (5 s at most). */
    private static <T> T waitFor(Callable<T> check) throws Exception {
        // 250 rounds, each sleeping at least 20 ms, give the 5 s bound. idle() runs first in each
        // round, so a reply posted to the main thread is handled before check looks.
        for (int i = 0; i < 250; i++) {
            idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
