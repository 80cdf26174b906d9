/*
 * Drives GameMain's bridge as the game does: each JniUtil call runs on a separate thread.
 * Assertions then read what reached the game through UnityPlayer.MESSAGES, the views, toasts and
 * dialogs shown, and the stored SharedPreferences. Each test starts from the default config and
 * empty logs via clear(), and config() keeps server and app config in step. Bridge work is posted
 * to the main looper, so most steps are a fromGame call followed by idle() or waitFor().
 */
package com.dorvovo.cn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.callevex.manager.topon.GMAdManagerHolder;
import com.callevex.manager.topon.RewardLoader;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.util.JniCall;
import com.util.JniUtil;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.server.GameServer;
import com.xy.server.StandIn;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game bridge, called as the game calls JniUtil (from its own thread) on a started GameMain. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    /**
     * Message of the exit confirmation dialog, used with alert() to find it.
     */
    static final String EXIT = "确定退出游戏吗？";
    static GameServer server;
    /**
     * Set only by start(), so a test that changes config for launch calls config() first.
     */
    ActivityController<GameMain> game;
    GameMain act;

    @BeforeClass
    public static void serve() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void clear() throws Exception {
        server.setConfig(server.defaultConfig());
        // A config holding serverVersion means the app's own fetch has finished, so the setConfig
        // below cannot be overwritten by a late reply.
        waitFor(() -> HttpjsonUtils.getInstance().getConfig().has("serverVersion"));
        // the app's own fetch may have been answered with an earlier test's config
        HttpjsonUtils.getInstance().setConfig(server.defaultConfig());
        // Reinitialising the ad manager and nulling RewardLoader's static rewardLoader by
        // reflection gives each test a fresh reward loader instead of one left by an earlier test.
        GMAdManagerHolder.init(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field loader = RewardLoader.class.getDeclaredField("rewardLoader");
        loader.setAccessible(true);
        loader.set(null, null);
        UnityPlayer.MESSAGES.clear();
        MobclickAgent.EVENTS.clear();
    }

    @After
    public void reset() {
        server.setConfig(server.defaultConfig());
        // setNetworkForTest is static, so the change made in
        // rewardVideoClosedEarlyOrAskedAgainGivesZero must be undone for later tests.
        GMBaseAd.setNetworkForTest(0, false);
    }

    void start() {
        game = Robolectric.buildActivity(GameMain.class).setup();
        act = game.get();
        // Messages sent during launch are dropped, so assertions count only what the test
        // triggers.
        UnityPlayer.MESSAGES.clear();
    }

    /** The server's config and the app's, with key set to value (null drops it). */
    static void config(String key, Object value) throws Exception {
        JSONObject json = new JSONObject(server.defaultConfig()).put(key, value);
        // Both sides get the same JSON, so the app sees the change at once and a later fetch
        // returns the same values.
        server.setConfig(json.toString());
        HttpjsonUtils.getInstance().setConfig(json.toString());
    }

    /** Calls as the game does, from its own thread. */
    static void fromGame(Runnable call) throws Exception {
        Thread thread = new Thread(call);
        thread.start();
        // join makes the call finish before the test continues, but work the bridge posts to the
        // main looper still waits for idle().
        thread.join();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 250 rounds of a 20 ms sleep plus 100 ms of main-looper time, about 5 s of wall
        // time. The final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        // Runs only tasks already due. Delayed tasks need idleMainLooper with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For example, result(20001, 1) gives JniUtil _callCJson {"action":20001,"result":1}, the form
     * in which these results reach the game.
     */
    static String result(int action, int result) {
        return "JniUtil _callCJson {\"action\":" + action + ",\"result\":" + result + "}";
    }

    ArrayList<View> shown(String text) {
        ArrayList<View> views = new ArrayList<>();
        // Searches the whole decor view, so ad views laid over the game are counted too.
        act.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    /** The showing AlertDialog with this title or message, else null. */
    static AlertDialog alert(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && (shadowOf((AlertDialog) d).getTitle() + "|" + shadowOf((AlertDialog) d).getMessage()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The number of shown views with this text after the game's call, which must wait for the UI thread. */
    int after(Runnable call, String text) throws Exception {
        // The count must be unchanged right after the game-thread call, which shows the bridge
        // posts its work to the UI thread instead of running it at once.
        int before = shown(text).size();
        fromGame(call);
        assertEquals(before, shown(text).size());
        idle();
        return shown(text).size();
    }

    SharedPreferences share() {
        return JniCall.getShare(act);
    }

    @Test
    public void startSeedsPrefsAndHandsListenerToJniUtil() throws Exception {
        start();
        assertFalse(share().getBoolean("is_dianxin", true));
        assertTrue(share().getBoolean("pkg_btn_buy", false));
        assertTrue(share().getBoolean("key_pay_visible", false));
        // A toast answering ACTION_MORE shows that start handed the listener to JniUtil.
        fromGame(() -> JniUtil.jniCall(JniCall.ACTION_MORE));
        idle();
        assertEquals("该版本不支持!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardVideoWatchedToEndReachesGameOnceResumed() throws Exception {
        start();
        // GameMain's own ad, one second after start, tells the game nothing
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Closing GameMain's own ad first leaves the screen free for the game's request.
        shown("Close").get(0).performClick();
        fromGame(() -> JniUtil.jniPay(JniCall.ACTION_AD_WATCH));
        idle();
        assertEquals(1, shown("Reward ad").size());
        // Pausing before the ad ends sets up the check that the reward is held back while paused.
        game.pause();
        ShadowLooper.idleMainLooper(GMBaseAd.SHOW_TIME_MS, TimeUnit.MILLISECONDS);
        shown("Close").get(0).performClick();
        assertEquals("播放完成,恭喜获得奖励", ShadowToast.getTextOfLatestToast());
        // The sleep and two seconds of looper time give any delayed send time to run, so the
        // missing message shows it waits for resume rather than being slow.
        Thread.sleep(700);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(UnityPlayer.MESSAGES.contains(result(20001, 1)));
        game.resume();
        waitFor(() -> UnityPlayer.MESSAGES.contains(result(20001, 1)));
    }

    @Test
    public void rewardVideoClosedEarlyOrAskedAgainGivesZero() throws Exception {
        GMBaseAd.setNetworkForTest(0, true); // the ad tells no eCPM info
        start();
        fromGame(() -> JniUtil.jniPay(JniCall.ACTION_AD_WATCH_NEW));
        // The second call comes before the ad shows. The game first gets action 20003 with 0, then
        // two 20002 results of 0 after the one ad shown is closed early, hence waiting for three
        // messages.
        fromGame(() -> JniUtil.jniPay(JniCall.ACTION_AD_WATCH_NEW));
        idle();
        assertEquals(result(20003, 0), UnityPlayer.MESSAGES.get(0));
        assertEquals(1, shown("Reward ad").size());
        shown("Close").get(0).performClick();
        assertEquals("播放未完成,无法获取奖励", ShadowToast.getTextOfLatestToast());
        waitFor(() -> UnityPlayer.MESSAGES.size() == 3);
        assertEquals(result(20002, 0), UnityPlayer.MESSAGES.get(1));
        assertEquals(result(20002, 0), UnityPlayer.MESSAGES.get(2));
    }

    @Test
    public void payAndUnlockWithoutPayChannelTellTheGameTheyFailed() throws Exception {
        start();
        fromGame(() -> JniUtil.jniPay(5));
        idle();
        // Action 5 answers through callpayJson rather than _callCJson.
        assertTrue(UnityPlayer.MESSAGES.contains("JniUtil callpayJson {\"action\":5,\"result\":0}"));
        // Three seconds of looper time pass so the next pay call falls outside the 3 s window that
        // lockActionRatesAndDropsASecondWithin3s exercises.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        fromGame(() -> JniUtil.jniPay(10003));
        idle();
        assertTrue(UnityPlayer.MESSAGES.contains(result(10003, 0)));
    }

    @Test
    public void lockActionRatesAndDropsASecondWithin3s() throws Exception {
        start();
        fromGame(() -> JniUtil.jniPay(10002));
        idle();
        // 10002 opens the store page for the app's own package and reports 1 to the game.
        assertEquals("market://details?id=com.dorvovo.cn", shadowOf(act).getNextStartedActivity().getDataString());
        assertTrue(UnityPlayer.MESSAGES.contains(result(10002, 1)));
        UnityPlayer.MESSAGES.clear();
        fromGame(() -> JniUtil.jniPay(10002));
        // At 2900 ms the repeated call has started nothing and told the game nothing. After 100 ms
        // more, 3000 ms in all, a third call goes through again.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        fromGame(() -> JniUtil.jniPay(10002));
        idle();
        assertNotNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void adCallsReachTheAdManagersOnTheUiThread() throws Exception {
        start();
        for (int hide : new int[]{JniCall.ACTION_BANNER_HIDE, JniCall.ACTION_BANNER_HIDE0}) {
            // Each hide action is checked after a fresh show, and each must remove the banner.
            assertEquals(1, after(() -> JniUtil.jniCall(JniCall.ACTION_BANNER_SHOW), "Banner ad"));
            assertEquals(0, after(() -> JniUtil.jniCall(hide), "Banner ad"));
        }
        assertEquals(1, after(() -> JniUtil.showNativeView(640), "Feed ad"));
        assertEquals(0, after(JniUtil::closeNativeView, "Feed ad"));
        config("isCustom", 0);
        // isCustom 0 makes showSpotsAd show nothing and 1 shows a feed ad. closeSpotsAd then
        // leaves that ad up at 0 and removes it only at 1.
        assertEquals(0, after(() -> JniUtil.showSpotsAd(""), "Feed ad"));
        config("isCustom", 1);
        assertEquals(1, after(() -> JniUtil.showSpotsAd(""), "Feed ad"));
        config("isCustom", 0);
        assertEquals(1, after(JniUtil::closeSpotsAd, "Feed ad"));
        config("isCustom", 1);
        assertEquals(0, after(JniUtil::closeSpotsAd, "Feed ad"));
        // Each of these five ways of asking for a full-screen ad must show one, and it is closed
        // before the next.
        Runnable[] spots = {() -> JniUtil.showPauseAd(true, 0, ""), () -> JniUtil.showResultAd(false, 0, ""),
                () -> JniUtil.jniCall(JniCall.ACTION_AD_PAUSE), () -> JniUtil.jniCall(JniCall.ACTION_AD_RESULT),
                () -> JniUtil.showOtherSpotsAd("")};
        for (Runnable spot : spots) {
            assertEquals(1, after(spot, "Full-screen ad"));
            ArrayList<View> close = new ArrayList<>();
            ((View) shown("Full-screen ad").get(0).getParent()).findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
            close.get(0).performClick();
            idle();
        }
        // With otherspot 0, showOtherSpotsAd shows nothing.
        config("otherspot", 0);
        assertEquals(0, after(() -> JniUtil.showOtherSpotsAd(""), "Full-screen ad"));
    }

    @Test
    public void exitByIsOpenExitAd() throws Exception {
        start();
        fromGame(() -> JniUtil.jniCall(JniCall.ACTION_EXIT));
        idle();
        // The negative button dismisses the prompt and leaves the activity running.
        alert(EXIT).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(alert(EXIT));
        assertFalse(act.isFinishing());
        // With isOpenExitAd 0, the back key raises the same prompt directly, and its positive
        // button finishes the activity.
        config("isOpenExitAd", 0);
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        alert(EXIT).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void shareAndFeedbackClosedBySwitches() throws Exception {
        // Set before start so launch already sees it. closeFb is set later and still takes effect
        // at call time.
        config("closeShare", true);
        start();
        fromGame(() -> JniUtil.jniCall(JniCall.ACTION_SHARE));
        idle();
        assertEquals("该功能不支持!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        config("closeFb", true);
        fromGame(() -> JniUtil.jniCall(JniCall.ACTION_FEEDBACK));
        idle();
        // One toast for the refused share and one for the refused feedback, with no feedback
        // dialog.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(alert("意见反馈"));
    }

    @Test
    public void shareFeedbackAndShareSuccess() throws Exception {
        start();
        fromGame(() -> JniUtil.jniCall(JniCall.ACTION_SHARE));
        idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
        fromGame(() -> JniUtil.jniCall(JniCall.ACTION_FEEDBACK));
        idle();
        AlertDialog feedback = alert("意见反馈");
        ((EditText) shadowOf(feedback).getView()).setText("good game");
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "反馈成功,感谢您的支持!".equals(ShadowToast.getTextOfLatestToast()));
        fromGame(() -> JniUtil.jniCall(JniCall.ACTION_SHARE_SUCCESS));
        idle();
        assertNotNull(alert("关于"));
    }

    @Test
    public void switchesOnlineOnceServerVersionArrived() throws Exception {
        // Without serverVersion, no switches are stored: after 1.5 s there is still no base_pay.
        // Once the server's config carries it again, a later fetch stores them; for example,
        // activitIndex 7 becomes key_startIndex 7.
        config("serverVersion", null);
        start();
        Thread.sleep(1500);
        idle();
        assertFalse(share().contains("base_pay"));
        config("activitIndex", 7);
        waitFor(() -> share().contains("key_other_spot"));
        assertEquals(7, share().getInt("key_startIndex", 0));
        assertEquals(3, share().getInt("key_rate_interval", 0));
        assertEquals("2", share().getString("key_showpkg_rate", ""));
    }

    @Test
    public void switchesOfflineFromGameConfigWithDefaults() throws Exception {
        JSONObject json = new JSONObject(server.defaultConfig()).put("isShowRate", false).put("resumeTime", 45);
        json.remove("showpkg_rate");
        HttpjsonUtils.getInstance().setConfig(json.put("otherspot", null).toString());
        // With no active network, start reads the app's cached config. otherspot set to null falls
        // back to 1, a missing showpkg_rate to "2", resumeTime and isShowRate are copied, and
        // base_pay is still not stored.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        assertEquals(1, share().getInt("key_other_spot", 0));
        assertEquals(45, share().getInt("key_resume_time", 0));
        assertEquals("2", share().getString("key_showpkg_rate", ""));
        assertFalse(share().getBoolean("key_show_rate", true));
        assertEquals(20, share().getInt("key_startIndex", 0));
        assertFalse(share().contains("base_pay"));
    }

    @Test
    public void lifecycleReachesJniUtilAndUmeng() throws Exception {
        start();
        UnityPlayer.MESSAGES.clear();
        MobclickAgent.EVENTS.clear();
        game.pause().resume();
        // Pause and resume reach the game as these two messages in this order, and reach Umeng as
        // onPause and onResume.
        assertEquals("[JniUtil onPause , JniUtil onResume ]", UnityPlayer.MESSAGES.toString());
        assertEquals("[onPause, onResume]", MobclickAgent.EVENTS.toString());
        act.finish();
        assertTrue(act.isFinishing());
        assertTrue(MobclickAgent.EVENTS.contains("onKillProcess"));
        // Called directly after finish: a share success must no longer open the "关于" dialog.
        JniUtil.jniCall(JniCall.ACTION_SHARE_SUCCESS);
        idle();
        assertNull(alert("关于"));
    }

    @Test
    public void moveFileToAlbumPutsTheImageIntoTheAlbum() throws Exception {
        start();
        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // The album stream is registered at id 1 of the images collection, where moveFileToAlbum's
        // insert is expected to point, so the copied bytes can be read back.
        shadowOf(act.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(act.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        assertTrue(act.moveFileToAlbum(image.getPath(), "Game"));
        ContentValues values = shadowOf(act.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // RELATIVE_PATH is Pictures/ followed by the album name passed in, and DISPLAY_NAME is the
        // source file's name.
        assertEquals("Pictures/Game", values.get(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals(image.getName(), values.get(MediaStore.Images.Media.DISPLAY_NAME));
        assertArrayEquals(new byte[]{1, 2, 3}, album.toByteArray());
    }
}
