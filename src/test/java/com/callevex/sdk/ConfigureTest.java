/*
 * Checks that Configure picks up the remote config served by StandIn and how it falls back when
 * the fetch fails. With the fetch failing, the last stored copy is kept. Once that copy is
 * emptied, every switch returns its default. The server's config is changed in place, so the
 * finally block restores both it and the rooturl property for the tests that run later.
 */
package com.callevex.sdk;

import android.content.Context;

import com.callevex.manager.TopOnSdk;
import com.xy.server.GameServer;
import com.xy.server.StandIn;
import com.xy.utils.SpUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.xy.httpreq.AdReqUtilsTest.await;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {
    private static GameServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void remoteConfigReachesSwitches_offlineLastCopyElseDefaults() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Waits for the first fetch of the server's default config, which carries serverVersion 1.
        await(() -> Configure.getInt(app, "serverVersion") == 1);
        server.setConfig(new JSONObject(server.defaultConfig()).put("serverVersion", 9).put("isOpenIndex", false)
                .put("showpkg_rate", "5")
                .put("adIds", new JSONObject().put(TopOnSdk.TAG, new JSONObject().put("spsid", "s9"))).toString());
        // rooturl steers where the fetch goes; saving it lets the finally block put it back even
        // when an assertion fails.
        String rooturl = System.getProperty("rooturl");
        try {
            Configure.initApplication(app);
            await(() -> Configure.getInt(app, "serverVersion") == 9);
            assertFalse(Configure.isOpenIndex(app));
            assertEquals("5", Configure.getConfigParams(app, "showpkg_rate"));
            assertEquals("s9", Configure.getIdModel(TopOnSdk.TAG).getSpsid());
            System.setProperty("rooturl", "http://127.0.0.1:1");
            Configure.initApplication(app);
            offline();
            // The fetch failed, yet the values from the stored copy of the previous fetch remain.
            assertEquals(9, Configure.getInt(app, "serverVersion"));
            assertEquals("s9", Configure.getIdModel(TopOnSdk.TAG).getSpsid());
            // Blanks the stored copy under remote_config, so the next failed fetch has nothing to
            // fall back on.
            SpUtils.put(app, "remote_config", "");
            Configure.initApplication(app);
            offline();
        } finally {
            System.setProperty("rooturl", rooturl);
            server.setConfig(server.defaultConfig());
        }
        // The defaults: -1 for ints, an empty string for params and spsid, and false for switches.
        assertEquals(-1, Configure.getInt(app, "serverVersion"));
        assertEquals("", Configure.getConfigParams(app, "showpkg_rate"));
        assertFalse(Configure.isOpen(app, "ad_resume"));
        assertEquals("", Configure.getIdModel(TopOnSdk.TAG).getSpsid());
    }

    /** Lets the fetch to port 1 (nothing listens) fail. */
    private static void offline() throws InterruptedException {
        // The condition turns true only after 400 ms of wall-clock time has passed, which gives
        // the failing request time to end.
        long end = System.currentTimeMillis() + 400;
        await(() -> System.currentTimeMillis() > end);
    }
}
