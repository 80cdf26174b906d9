/*
 * Tests H5PayActivity, which takes a JSON paydata extra, loads an order page into its WebView and
 * handles pay callbacks and weixin links. Each test opens the activity with open(), sometimes
 * after installing a WeChat package. It then checks the loaded URL and headers, the payType, order
 * and taptappay values in SpUtils, toasts, started intents and whether the activity finishes.
 */
package com.xy.h5pay;

import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.xy.httpreq.*;
import com.xy.server.StandIn;
import com.xy.utils.SpUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5PayActivityTest {
    private static final String WX = "weixin://wap/pay?prepayid=1";
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        // The returned server is not kept; paySuccessReportsPayOrderAndStoresTaptappay calls
        // StandIn.server() again to read requests.
        StandIn.server();
    }

    /**
     * Up to 250 rounds of a 20 ms sleep plus running due main-looper tasks. It returns the last
     * result instead of asserting, so callers wrap it in assertTrue.
     */
    private static boolean until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Registering com.tencent.mm with the package manager is what lets the activity see WeChat
        // as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private H5PayActivity open(String paydata) {
        Intent intent = new Intent(app, H5PayActivity.class).putExtra("paydata", paydata);
        return Robolectric.buildActivity(H5PayActivity.class, intent).setup().get();
    }

    private H5PayActivity open() {
        // Each paydata value appears in the order URL's query: 7, gold, 100gold and 600.
        return open("{\"actionId\":7,\"name\":\"gold\",\"goodsDesc\":\"100gold\",\"price\":600}");
    }

    private static WebView view(H5PayActivity activity) {
        // The WebView is found by resource name through Utils.getfindId.
        return activity.findViewById(com.callevex.util.Utils.getfindId(activity, "h5_pay_web"));
    }

    @Test
    public void startLoadsOrderPageAsAliWithoutWeChat() {
        ShadowWebView web = shadowOf(view(open()));
        // actionId becomes action_id and goodsDesc becomes desc, followed by orientation, payType
        // and isExistsWeChat. Without WeChat these are ali and 0.
        assertEquals(AdReqUtils.urls + "/ly/client/order/placeNnOrder?action_id=7&name=gold&desc=100gold&price=600"
                + "&orientation=portrait&payType=ali&isExistsWeChat=0", web.getLastLoadedUrl());
        assertEquals("ali", SpUtils.getStr(app, "payType"));
        // The page gets exactly the uuid, channel and umid that the app's identity header carries.
        assertEquals(Map.of("uuid", HttpReqUtils.getUniqueID(app), "channel", "demo_channel", "umid", "demo_umeng_key"),
                web.getLastAdditionalHttpHeaders());
    }

    @Test
    public void startInLandscapeWithWeChatPaysByWeChat() {
        installWeChat();
        // +land switches the configuration to landscape before launch, and with WeChat installed
        // payType is weChat and isExistsWeChat 1.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(shadowOf(view(open())).getLastLoadedUrl().endsWith("&orientation=landscape&payType=weChat&isExistsWeChat=1"));
    }

    @Test
    public void startWithoutPaydataCloses() {
        // A null paydata finishes the activity during setup.
        assertTrue(open(null).isFinishing());
    }

    @Test
    public void placeNoOrderStoresOrderAndUnpaidAliPayFailsClearsItAndCloses() throws Exception {
        H5PayActivity activity = open();
        // The stored order id is cleared to an empty string once the Ali payment ends unpaid. A
        // toast and finish come asynchronously, hence until.
        activity.placeNoOrder("order-42");
        assertEquals("order-42", SpUtils.getStr(app, "order"));
        activity.payAliApp("order=order-42");
        assertTrue(until(activity::isFinishing));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getStr(app, "order"));
    }

    @Test
    public void paySuccessReportsPayOrderAndStoresTaptappay() throws Exception {
        // The call_pay_order report depends on the ascribeto config, so this waits for the app's
        // config fetch to bring it.
        assertTrue(until(() -> HttpjsonUtils.getInstance().getConfig().has("ascribeto")));
        H5PayActivity activity = open();
        activity.paySuccess("done");
        // taptappay is stored at once, while the commonEvent request arrives later, and success
        // leaves the activity open.
        assertTrue(SpUtils.getBoolean(app, "taptappay"));
        var requests = StandIn.server().requests();
        assertTrue(until(() -> requests.stream().anyMatch(r -> r.path.endsWith("/commonEvent")
                && r.body.contains("\"eventCode\":\"call_pay_order\""))));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeH5Closes() {
        H5PayActivity activity = open();
        activity.closeH5();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weixinLinkWithoutWeChatShowsToast() {
        // A true return keeps the WebView from loading the weixin link itself; without WeChat only
        // a toast results.
        assertTrue(shadowOf(view(open())).getWebViewClient().shouldOverrideUrlLoading(null, WX));
        assertEquals("未安装微信,请安装微信再支付!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weixinLinkOpensWeChatWhenInstalled() {
        installWeChat();
        assertTrue(shadowOf(view(open())).getWebViewClient().shouldOverrideUrlLoading(null, WX));
        // The view intent is started from the application with the weixin link as its data, and
        // payType switches to weChat.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(WX, intent.getDataString());
        assertEquals("weChat", SpUtils.getStr(app, "payType"));
    }

    @Test
    public void backGoesBackInPageHistory() {
        H5PayActivity activity = open();
        ShadowWebView web = shadowOf(view(activity));
        String order = web.getLastLoadedUrl();
        // History is built as the order page followed by a second page. Back returns to the order
        // page and consumes the key without finishing.
        web.pushEntryToHistory(order);
        web.pushEntryToHistory("https://pay.example/next");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(order, view(activity).getOriginalUrl());
        assertFalse(activity.isFinishing());
    }
}
