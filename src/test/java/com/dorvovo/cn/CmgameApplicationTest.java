/*
 * Checks under Robolectric what CmgameApplication does at start. It covers the events it sends to
 * the server from StandIn.server(), the SDK hooks it calls and the HTTP identity header it builds.
 * It also covers how common events and device ids depend on the ascribeto switch and on protocol
 * agreement. Start empties the shared request and event logs just before the application attaches,
 * so the assertions see only what this start produced.
 */
package com.dorvovo.cn;

import android.content.Context;

import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.sntech.ads.SNAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.HttpReqUtils;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.server.GameServer;
import com.xy.server.StandIn;
import com.xy.utils.SpUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.xy.httpreq.AdReqUtilsTest.await;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = CmgameApplicationTest.Start.class)
public class CmgameApplicationTest {
    /**
     * Set by serve() and read in Start.attachBaseContext, so it must exist before the application
     * attaches.
     */
    private static GameServer server;

    /** CmgameApplication, started with the shared logs emptied. */
    public static class Start extends CmgameApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // Clearing before super runs drops records from earlier tests but keeps everything the
            // application sends during its own attach and create.
            server.requests().clear();
            MobclickAgent.EVENTS.clear();
            SNAdSdk.EVENTS.clear();
            super.attachBaseContext(base);
        }
    }

    @BeforeClass
    public static void serve() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void appStartSendsEventsWithIdentityHooksSdksAndKeepsDeviceIdsUntilAgreed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String uuid = HttpReqUtils.getUniqueID(app);
        // The start and activity events and the serverVersion config arrive asynchronously, so
        // this polls until all three have landed.
        await(() -> body("start") != null && body("activity") != null && Configure.getInt(app, "serverVersion") > -1);
        assertEquals(uuid, SNAdSdk.getConfig().userId);
        // Exactly these two hooks, in this order, with nothing else during start.
        assertEquals(Arrays.asList("onApplicationAttachBaseContext", "onApplicationCreate"), SNAdSdk.EVENTS);
        assertTrue(MobclickAgent.EVENTS.containsAll(Arrays.asList("onEvent activity {action=application}", "onEvent commonEvent {action=start}")));
        JSONObject header = new JSONObject(HttpReqUtils.getInstance().getHeader());
        assertEquals(uuid, header.getString("uuid"));
        assertEquals("demo_channel", header.getString("channel"));
        assertEquals("demo_umeng_key", header.getString("umid"));
        JSONObject device = new JSONObject(header.getString("device"));
        assertEquals(app.getPackageName(), device.getString("packagename"));
        // brand is absent until the protocol is agreed and the header is rebuilt, which the end of
        // the test checks.
        assertFalse(device.has("brand"));
        // No common event while ascribeto is closed; device ids only once agreed.
        SpUtils.put(app, "OAID", "oaid-1");
        HttpjsonUtils.getInstance().setConfig("{\"ascribeto\":{\"isopen\":0}}");
        // While ascribeto is closed, "closed" must never be sent. After reopening, "before" goes
        // out but without oaid, because agreement comes only after it.
        AdReqUtils.getInstance().setCommonEvent("closed");
        HttpjsonUtils.getInstance().setConfig("{\"ascribeto\":{\"isopen\":1}}");
        AdReqUtils.getInstance().setCommonEvent("before");
        SharedInfoService.getInstance(app).setIsAgreeProtocl(true);
        AdReqUtils.getInstance().setCommonEvent("after");
        await(() -> body("before") != null && body("after") != null);
        assertNull(body("closed"));
        assertFalse(new JSONObject(body("before")).has("oaid"));
        assertEquals("oaid-1", new JSONObject(body("after")).getString("oaid"));
        // The header is built by init, so init runs again after agreement for the device block to
        // gain brand.
        HttpReqUtils.getInstance().init();
        header = new JSONObject(HttpReqUtils.getInstance().getHeader());
        assertTrue(new JSONObject(header.getString("device")).has("brand"));
    }

    /** The body of the first event that names what, or null. */
    private static String body(String what) {
        // The first /app/events/ request, in arrival order, whose body contains the name in quotes
        // anywhere.
        return server.requests().stream().filter(r -> r.path.startsWith("/app/events/") && r.body.contains("\"" + what + "\""))
                .map(r -> r.body).findFirst().orElse(null);
    }
}
