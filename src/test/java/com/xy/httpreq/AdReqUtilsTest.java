/*
 * Robolectric tests that drive AdReqUtils and HttpReqUtils against the shared local GameServer and
 * check which requests reach it. The first test turns tracking off in HttpjsonUtils's config,
 * makes record calls tagged with "off-" markers, then turns it on and makes every call once. It
 * then checks that each call arrived at its path with its body and that no marker did. The second
 * test checks that a 200 answer goes to onSuccess and a 404 or a refused connection goes to
 * OnFailure, each delivered on the main looper. Both tests poll through await, which keeps running
 * the main looper between checks.
 */
package com.xy.httpreq;

import android.content.Context;
import android.os.Looper;

import com.callevex.sdk.Configure;
import com.xy.server.GameServer;
import com.xy.server.StandIn;
import com.xy.utils.AES;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdReqUtilsTest {
    /**
     * Set once in serve and read by arrived, which scans every request the server has recorded.
     */
    private static GameServer server;

    /**
     * Keeps the last answer of one request and the looper it came on; the fields are volatile so
     * the polling loop sees writes from whichever thread delivers them.
     */
    static class Answer implements HttpReqUtils.HttpCallBack {
        volatile String ok, fail;
        volatile boolean onMain;

        public void onSuccess(String response) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            ok = response;
        }

        public void OnFailure(String error) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            fail = error;
        }
    }

    @BeforeClass
    public static void serve() throws Exception {
        // Starts the server on the first call in this JVM and sets the rooturl and upgradeurl
        // properties to it, so the app's requests go there.
        server = StandIn.server();
    }

    @Test
    public void eachCallReachesItsPathWithBodyWhileItsSwitchAllows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Waits until Configure holds a serverVersion of 0 or more, so the calls below run only
        // after that value is set.
        await(() -> Configure.getInt(app, "serverVersion") > -1);
        AdReqUtils ad = AdReqUtils.getInstance();
        // With ad_track_log false, the four record calls below carry "off-" markers that the final
        // loop requires never to arrive.
        HttpjsonUtils.getInstance().setConfig("{\"ad_track_log\":false,\"reqprotocol\":1,\"trackNum\":99}");
        ad.setRecord(AdType.banner, AdType.show, AdType.top, AdType.top, "off-1");
        ad.setEventsOther(Action.splash, Action.indulge);
        ad.setEventsOther("off-2");
        ad.setlevelRecord("{\"lv\":\"off-3\"}");
        // From here tracking is on, so every call below must reach the server.
        HttpjsonUtils.getInstance().setConfig("{\"ad_track_log\":true,\"reqprotocol\":0,\"trackNum\":100}");
        Answer link = new Answer();
        // Used below to build the expected authentication bodies, which must carry this device id.
        String uuid = HttpReqUtils.getUniqueID(app);
        ad.setFeedback("{\"fb\":1}", null);
        // The only call given a callback; its answer is AES-encoded JSON, decoded at the end to
        // check the market link.
        ad.getDownloadLink(Collections.singletonMap("pkgName", "g1"), link);
        ad.setExtendRecord("{\"ext\":1}");
        ad.setRecord(AdType.reward, AdType.show, AdType.pause, AdType.button, "r1");
        ad.setEventsOther(Action.gamemain, Action.splash);
        ad.setEventsOther("on-2");
        ad.setlevelRecord("{\"lv\":\"on-3\"}");
        ad.setAuthenticationCheck("Li", "1101", null);
        ad.setAuthenticationQuery(null);
        ad.setOrderQuery("o1", "alipay", null);
        ad.getGameGoodsID("7", null);
        ad.getGoodsSend("7", null);
        ad.getOrderInfo("o2", null);
        ad.setBindOrder("o3", "t3", null);
        ad.setUpAppOrder("o4", 1, null);
        // Each pair is a path prefix and a text that some recorded request must contain in its
        // query or body; arrival order is not checked.
        String[][] sent = {
                {"/app/feedback/opinion", "{\"fb\":1}"},
                {"/app/downloadLink", "pkgName=g1"},
                {"/app/events/extendRecord", "{\"ext\":1}"},
                {"/app/events/adRecord", "\"location\":\"pause\",\"type\":\"reward\",\"advertId\":\"r1\""},
                {"/app/events/customEvents", "{\"action\":\"splash\",\"type\":\"gamemain\"}"},
                {"/app/events/customEvents", "{\"action\":\"on-2\",\"type\":\"gameEvent\"}"},
                {"/app/events/levelRecord", "{\"lv\":\"on-3\"}"},
                {"/app/antiAddiction/authenticationCheck", "{\"idNum\":\"1101\",\"realName\":\"Li\",\"uuid\":\"" + uuid},
                {"/app/antiAddiction/authenticationQuery", "uuid=" + uuid},
                {"/ly/client/payment/orderQuery", "orderSn=o1"},
                {"/api/goods/getGameGoodsByAId", "actionId=7"},
                {"/app/payment/createLocalOrder", "{\"actionId\":\"7\",\"count\":1,\"payType\":\"demo_channel\"}"},
                {"/app/payment/queryOrderInfo", "orderSn=o2"},
                {"/app/payment/bindThreeOrder", "{\"orderSn\":\"o3\",\"threeId\":\"t3\"}"},
                {"/app/payment/upAppOrderStatus", "{\"orderSn\":\"o4\",\"status\":1}"}};
        await(() -> link.ok != null && Arrays.stream(sent).allMatch(s -> arrived(s[0], s[1])));
        assertEquals("market://details?id=g1", new JSONObject(AES.decode(link.ok)).getString("msg"));
        // The second marker is the body setEventsOther(Action.splash, Action.indulge) would
        // produce, with action "indulge" and type "splash".
        for (String off : new String[]{"off-1", "\"indulge\",\"type\":\"splash", "off-2", "off-3"}) {
            assertFalse(off, arrived("/app/events/", off));
        }
    }

    @Test
    public void ok200ReachesOnSuccessElseOnFailureBothOnMain() throws Exception {
        // missing hits a path the server lacks (404), and down targets port 1 on the loopback
        // address, where the test expects the connection to fail with an exception.
        Answer get = new Answer(), post = new Answer(), missing = new Answer(), down = new Answer();
        HttpReqUtils http = HttpReqUtils.getInstance();
        http.GetReq(server.url() + "/app/config", null, get);
        http.PostReq(server.url() + "/app/events/extendRecord", "{}", post);
        http.PostReq(server.url() + "/no/such/path", "{}", missing);
        http.GetReq("http://127.0.0.1:1/app/config", null, down);
        await(() -> get.ok != null && post.ok != null && missing.fail != null && down.fail != null);
        // The GET answer must equal the server's config text exactly.
        assertEquals(server.getConfig(), get.ok);
        assertEquals("{\"code\":200,\"msg\":\"ok\"}", post.ok);
        assertTrue(get.onMain && post.onMain && missing.onMain && down.onMain);
        assertTrue(missing.fail.startsWith("code=404"));
        assertTrue(down.fail.contains("Exception"));
    }

    private static boolean arrived(String path, String part) {
        // Query and body are joined, so one contains check covers GET parameters such as
        // "uuid=..." and POST bodies alike.
        return server.requests().stream().anyMatch(r -> r.path.startsWith(path) && (r.query + r.body).contains(part));
    }

    /** Idles the main looper until done holds (at most 5 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms so the request threads can progress, then runs what they posted
        // to the main looper.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
