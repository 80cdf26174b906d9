/*
 * Hosts a WebView payment page for one item: onCreate reads the item from the "paydata" JSON
 * extra, builds an order URL under AdReqUtils.urls with the item, screen orientation, pay type and
 * WeChat presence, and loads it with device and channel headers. The page calls back through the
 * script object "android": closeH5 ends the flow, paySuccess reports it, placeNoOrder stores the
 * order string and payAliApp runs the Alipay SDK on a worker thread whose result returns through
 * mHandler. WeChat pay links are intercepted and handed to an outside app, and the "taptappay"
 * flag is reset in onCreate and set true only by payResult.
 */
package com.xy.h5pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.dorvovo.cn.CmgameApplication;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.EventTypeEnum;
import com.xy.httpreq.HttpReqUtils;
import com.xy.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class H5PayActivity extends Activity {

    private WebView webView;
    /**
     * Filled from the paydata JSON; if parsing stops partway, the remaining fields keep their
     * defaults (0 or null) and go into the URL as they are.
     */
    private int actionId;
    private String name;
    private String goodsDesc;
    private int price;
    private String orientation = "portrait";
    /**
     * Either "weChat" or "ali"; it is also stored under the "payType" key, so the last choice
     * carries into the next launch.
     */
    private String payType = "weChat";     //wechat  ali

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset at every start, so a true value read later comes from a payResult call in this
        // launch.
        SpUtils.put(this,"taptappay",false);

        setContentView(Utils.getLayoutId(this,"activity_h5_pay"));

        webView= (WebView) findViewById(Utils.getfindId(this,"h5_pay_web"));

        // Without the paydata extra there is nothing to buy, so the activity closes before the
        // WebView is used.
        String paydata=getIntent().getStringExtra("paydata");
        if (com.xy.utils.Utils.isEmpty(paydata)){
            finish();
            return;
        }

        try {
            JSONObject jsonObject=new JSONObject(paydata);
            actionId=jsonObject.getInt("actionId");
            name=jsonObject.getString("name");
            goodsDesc=jsonObject.getString("goodsDesc");
            price=jsonObject.getInt("price");
        }catch (Exception e){

        }

        // Anything other than landscape, including square or undefined, is sent as portrait.
        orientation=(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait";
        // With WeChat present the stored choice is reused, defaulting to "weChat" when none is
        // stored; without it, Alipay is forced and stored, so later launches also start from "ali"
        // until a WeChat link resets it.
        if (isWeixinAvilible(this)){
            payType=SpUtils.getStr(this,"payType").equals("") ? "weChat" : SpUtils.getStr(this,"payType");
        }else{
            payType="ali";
            SpUtils.put(this,"payType","ali");
        }

        // Runs a second package scan; e.g. actionId 3, price 600, landscape, WeChat installed and
        // nothing stored gives
        // action_id=3&…&price=600&orientation=landscape&payType=weChat&isExistsWeChat=1.
        int isWx=isWeixinAvilible(this) ? 1 : 0;

        String url=  AdReqUtils.urls+"/ly/client/order/placeNnOrder"+
                "?action_id="+actionId+
                "&name="+name+
                "&desc="+goodsDesc+
                "&price="+price+
                "&orientation="+orientation+
                "&payType="+payType
                +"&isExistsWeChat="+isWx;

        // These headers go with this first load only; navigations inside the page do not carry
        // them.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("uuid", HttpReqUtils.getUniqueID(CmgameApplication.mContext));
        extraHeaders.put("channel",  (String)(Configure.getMetaByKeyO(CmgameApplication.mContext,"LIEYOU_UMENG_CHANNEL")));
        extraHeaders.put("umid",  (String)(Configure.getMetaByKeyO(CmgameApplication.mContext,"UMENG_APPKEY")));

        webView.loadUrl(url,extraHeaders);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //允许js
        webSettings.setTextZoom(100);
        // Exposes the four @JavascriptInterface methods below to page scripts, e.g.
        // android.payAliApp(orderString).
        webView.addJavascriptInterface(this,"android");  //绑定js对象名

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WebView does not load this custom scheme itself, so the link goes to
                // whichever app handles ACTION_VIEW for it; returning true in both branches keeps
                // the WebView from trying.
                if(url.startsWith("weixin://wap/pay?")){
                    if (isWeixinAvilible(H5PayActivity.this)){
                        SpUtils.put(H5PayActivity.this,"payType","weChat");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }else{
                        Toast.makeText(H5PayActivity.this,"未安装微信,请安装微信再支付!",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

    }

    /**
     * Called from page script; finishes without reporting any payment.
     */
    @android.webkit.JavascriptInterface
    public void closeH5(){
        finish();
    }

    /**
     * The url argument is unused; payResult(false) reports the event and sets the flag but keeps
     * the page open until it calls closeH5.
     */
    @android.webkit.JavascriptInterface
    public void paySuccess(String url){  //支付返回成功信息
        payResult(false);
    }

    /**
     * The stored order is cleared to empty on an Alipay failure and left in place otherwise.
     */
    @android.webkit.JavascriptInterface
    public void placeNoOrder(String url){
        Log.e("--------------",url+"");
        SpUtils.put(H5PayActivity.this,"order",url);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread; url is reassigned when
     * null, so Orderstr holds the value the thread captures.
     */
    @android.webkit.JavascriptInterface
    public void payAliApp(String url){
        SpUtils.put(H5PayActivity.this,"payType","ali");
        String Orderstr;
        if (url==null){
            url="";
        }
        Orderstr=url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(H5PayActivity.this);
                // The second argument asks the SDK to show its loading indicator.
                Map<String, String> result = payTask.payV2(Orderstr ,true);

                // mHandler was built on the main thread, so the toast and finish in its callback
                // run there.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Tags the worker's result; the handler ignores messages with any other what.
     */
    int SDK_PAY_FLAG = 100;

    /**
     * Status "9000" reports success and closes via payResult(true); any other status shows a
     * failure toast, clears "order" and closes. Returning false passes the message on to the
     * Handler's own handleMessage, which does nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(H5PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    payResult(true);
                } else {
                    Toast.makeText(H5PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    SpUtils.put(H5PayActivity.this,"order","");
                    finish();
                }
            }
            return false;
        }
    });

    /**
     * 检测支付宝是否安装
     *
     * @param context
     * @return
     */
    public static boolean checkAliPayInstalled(Context context) {
        // Returns true when some installed activity resolves an ACTION_VIEW intent for this URI;
        // nothing is launched.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断微信是否安装
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the exact name com.tencent.mm and returns at the first
        // match; a null list counts as absent. The scan repeats on each call, twice in onCreate
        // alone.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the CALL_PAY_ORDER common event and sets "taptappay" true; isKey is true from the
     * Alipay handler, which closes the activity, and false from paySuccess, which leaves it open.
     */
    public void payResult(boolean isKey){
        AdReqUtils.getInstance().setCommonEvent(EventTypeEnum.CALL_PAY_ORDER.getType());
        SpUtils.put(H5PayActivity.this,"taptappay",true);
        if (isKey){
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; only with no history does the default close
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // Check if the
            // key event was
            // the Back
            // button and if
            // there's
            // history
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopLoading ends any request still running before destroy releases the view, and the
        // field is nulled afterward.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

}
