/*
 * Base class for the ad tests, holding the config setup, looper and view helpers they share.
 * StandIn.server() is started once per class. Before each test, the main looper is drained until
 * HttpjsonUtils holds a non-empty config, then the config is reset and the recorded MobclickAgent
 * events are cleared. Subclasses overlay keys with config, run posted main-thread work with idle,
 * locate views by their text with find, and bring up GameMain through startGame.
 */
package com.callevex.manager;

import android.app.*;
import android.os.Looper;
import android.view.View;

import com.callevex.manager.topon.GMAdManagerHolder;
import com.dorvovo.cn.GameMain;
import com.umeng.analytics.MobclickAgent;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.server.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Iterator;

import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

/** What the ad tests share; the config turns certification off. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdScreens {
    protected static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE};
    protected final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        StandIn.server();
    }

    @Before
    public void settle() throws Exception {
        // Bounded at 500 rounds of 20 ms, about 10 s; if no config arrives the test carries on
        // with whatever is there.
        for (int i = 0; i < 500 && HttpjsonUtils.getInstance().getConfig().length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        config(new JSONObject());
        MobclickAgent.EVENTS.clear();
    }

    protected static void config(JSONObject changes) throws Exception {
        JSONObject json = new JSONObject(StandIn.server().defaultConfig());
        // The whole gameConfig object is replaced, so any other keys the default held under it are
        // dropped; a gameConfig entry in changes still wins because it is copied afterwards.
        json.put("gameConfig", new JSONObject().put("isVerified", false));
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, changes.get(key));
        }
        // Both the server and the client's copy are updated, so the app sees the change without
        // waiting for a fetch.
        StandIn.server().setConfig(json.toString());
        HttpjsonUtils.getInstance().setConfig(json.toString());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View find(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the last match in the decor view's traversal order; returns null when no view
        // carries the text.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    protected ActivityController<GameMain> startGame(JSONObject changes) throws Exception {
        config(changes);
        GMAdManagerHolder.init(app);
        ActivityController<GameMain> game = Robolectric.buildActivity(GameMain.class).setup();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return game;
    }
}
