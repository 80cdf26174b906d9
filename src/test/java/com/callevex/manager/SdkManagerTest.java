/*
 * Drives SdkManager's banner, full-screen spot, custom feed and native placements through JniUtil
 * calls on a running GameMain. Each outcome is checked by counting exact MobclickAgent event
 * strings and by inspecting the view tree. The shared feed container is found by
 * SdkManager.FEED_ID. The ad helper climbs from the view whose text matches to that view's parent,
 * which the banner test treats as the ad.
 */
package com.callevex.manager;

import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvovo.cn.GameMain;
import com.umeng.analytics.MobclickAgent;
import com.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class SdkManagerTest extends AdScreens {
    /**
     * Layout data for the pause spot and the feed: a 720 by 1280 window with a 720 by 400 region
     * at the origin.
     */
    private static final String JSON = "{'winSize':{'x':720,'y':1280},'nowSize':{'x':720,'y':400},'nowPos':{'x':0,'y':0}}";
    private GameMain game;

    private static int events(String event) {
        // Matches whole entries only: the argument must include the attribute map exactly as
        // recorded, for example "ad_Banner {action=req}".
        return Collections.frequency(MobclickAgent.EVENTS, "onEvent " + event);
    }

    private ViewGroup feed() {
        return game.findViewById(SdkManager.FEED_ID);
    }

    private FrameLayout.LayoutParams placed() {
        return (FrameLayout.LayoutParams) feed().getLayoutParams();
    }

    /** The stand-in ad showing text. */
    private View ad(String text) {
        View word = find(game, text);
        // Null when no view shows the text, so assertNull can check that an ad is gone.
        return word == null ? null : (View) word.getParent();
    }

    @Test
    public void bannerShowsRefreshesEvery30sClickOrCloseTearsDownHideEndsRefresh() throws Exception {
        // With refTime set to JSON null, the assertions below expect the banner to refresh every
        // 30 s.
        game = startGame(new JSONObject().put("refTime", JSONObject.NULL)).get();
        JniUtil.jniCall(JniCall.ACTION_BANNER_SHOW);
        idle();
        // The ad sits in a RelativeLayout that is added straight to android.R.id.content.
        ViewGroup box = (ViewGroup) ad("Banner ad").getParent();
        assertTrue(box instanceof RelativeLayout);
        assertSame(game.findViewById(android.R.id.content), box.getParent());
        assertEquals(1, events("ad_Banner {action=req}"));
        // At 29 s only the first request has been made; one more second brings the refresh and the
        // second show.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(1, events("ad_Banner {action=req}"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, events("ad_Banner {action=show}"));

        ad("Banner ad").performClick();
        assertEquals(1, events("ad_Banner {action=click}"));
        // A click removes the ad from the box and leaves the empty box in place.
        assertEquals(0, box.getChildCount());
        JniUtil.jniCall(JniCall.ACTION_BANNER_SHOW);
        idle();
        ArrayList<View> close = new ArrayList<>();
        box.findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertEquals(0, box.getChildCount());
        JniUtil.jniCall(JniCall.ACTION_BANNER_SHOW);
        idle();
        assertEquals(1, box.getChildCount());
        JniUtil.jniCall(JniCall.ACTION_BANNER_HIDE);
        idle();
        assertEquals(0, box.getChildCount());
        // the game's hide also ends the refresh; a later show starts it again
        int requests = events("ad_Banner {action=req}");
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(0, box.getChildCount());
        assertEquals(requests, events("ad_Banner {action=req}"));
        JniUtil.jniCall(JniCall.ACTION_BANNER_SHOW);
        idle();
        assertEquals(1, box.getChildCount());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Two more requests: one from the show itself and one from the refresh 30 s later.
        assertEquals(requests + 2, events("ad_Banner {action=req}"));
        assertEquals(1, box.getChildCount());
        // closing the game's screen ends it as well
        game.finish();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // After finish, 31 s more of looper time brings no request, so the refresh stopped with
        // the screen.
        assertEquals(requests + 2, events("ad_Banner {action=req}"));
    }

    @Test
    public void crossBackEndShowsBannerCrossView() throws Exception {
        game = startGame(new JSONObject().put("adPlatform", "cross")).get();
        ViewGroup content = game.findViewById(android.R.id.content);
        JniUtil.jniCall(JniCall.ACTION_BANNER_SHOW);
        idle();
        // The cross view is added as the last child of content.
        View cross = content.getChildAt(content.getChildCount() - 1);
        assertTrue(cross instanceof RecyclerView);
        JniUtil.jniCall(JniCall.ACTION_BANNER_HIDE);
        idle();
        // Hiding detaches the view rather than only making it invisible.
        assertNull(cross.getParent());
    }

    @Test
    public void pauseSpotWithJsonShowsPreloadedAdCloseReloadsAndShowsFeed() throws Exception {
        game = startGame(new JSONObject()).get();
        JniUtil.showPauseAd(true, 0, JSON);
        idle();
        assertNotNull(ad("Full-screen ad"));
        assertEquals(1, events("ad_Spot {action=req}"));
        assertEquals(1, events("ad_Spot {action=show}"));
        // The feed stays empty while the full-screen ad covers the screen.
        assertEquals(0, feed().getChildCount());
        // a click leaves the ad up until it is closed
        ad("Full-screen ad").performClick();
        assertNotNull(ad("Full-screen ad"));
        find(game, "Close").performClick();
        idle();
        assertNull(ad("Full-screen ad"));
        // Closing the ad fills the feed container with one view of positive height.
        assertEquals(1, feed().getChildCount());
        assertTrue(placed().height > 0);
        // the preloaded spot was reloaded on close
        JniUtil.showPauseAd(true, 0, JSON);
        idle();
        assertNotNull(ad("Full-screen ad"));
    }

    @Test
    public void resultSpotWithoutJsonLoadsAndShows() throws Exception {
        game = startGame(new JSONObject()).get();
        JniUtil.jniCall(JniCall.ACTION_AD_RESULT);
        idle();
        assertNotNull(ad("Full-screen ad"));
        assertEquals(1, events("ad_Spot {action=show}"));
        ad("Full-screen ad").performClick();
        assertNotNull(ad("Full-screen ad"));
    }

    /**
     * Worked example: the feed height is (1280 - 400) / 2 = 440 scaled by decorHeight / 1280, and
     * the top margin is whatever remains, so a 1280 px decor view gives a height of 440 and a
     * margin of 840.
     */
    @Test
    public void customFeedAdPlacedFromJsonCloseRemovesAndBackClears() throws Exception {
        game = startGame(new JSONObject()).get();
        JniUtil.showSpotsAd(JSON);
        idle();
        assertEquals(1, feed().getChildCount());
        int height = game.getWindow().getDecorView().getHeight();
        assertTrue(height > 0);
        // The subtraction and halving are integer maths; only the scale factor is a float, and the
        // cast truncates the product.
        int posH = (int) ((1280 - 400) / 2 * ((float) height / 1280));
        assertEquals(posH, placed().height);
        assertEquals(height - posH, placed().topMargin);
        JniUtil.closeSpotsAd();
        idle();
        assertEquals(0, feed().getChildCount());

        // An empty JSON string gives no position, and the feed falls back to bottom gravity.
        JniUtil.showSpotsAd("");
        idle();
        assertEquals(1, feed().getChildCount());
        assertEquals(Gravity.BOTTOM, placed().gravity);
        // The back key is consumed (dispatch returns true) and clears the feed.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, feed().getChildCount());
    }

    @Test
    public void native1280ShowsAtTheBottomAndCloseRemoves() throws Exception {
        game = startGame(new JSONObject()).get();
        JniUtil.showNativeView(640f);
        idle();
        // The request event is logged as ad_Native1280 for this call.
        assertEquals(1, events("ad_Native1280 {action=req}"));
        assertEquals(1, feed().getChildCount());
        assertEquals(Gravity.BOTTOM, placed().gravity);
        JniUtil.closeNativeView();
        idle();
        assertEquals(0, feed().getChildCount());
    }
}
