/*
 * Builds and sends the app's HTTP calls through HttpReqUtils: event reports, anti-addiction
 * identity checks, download link lookup, feedback, and order creation, query, binding and status
 * updates. Each path is baseurl plus a fixed suffix, where baseurl is the configured "rooturl" or,
 * when that is missing, urls with every "%" removed. The constructor writes baseurl and
 * gameVersion into static fields, so an instance must exist before any request method runs. Most
 * report methods are gated by a configuration check and post JSON with empty callbacks, while
 * order-changing bodies are AES-encoded before posting.
 */
package com.xy.httpreq;

import android.util.Log;

import com.callevex.manager.RecordAd;
import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.umeng.analytics.game.UMGameAgent;
import com.dorvovo.cn.CmgameApplication;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;
import com.xy.utils.XLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdReqUtils {
    /**
     * Default server root; H5PayActivity reads it directly, so its order page does not follow the
     * rooturl override.
     */
    public static String urls = "https://pay-server.example";
    private static AdReqUtils adReqUtils;
    /**
     * Creates the shared instance on the first call; that constructor run is what fills baseurl
     * and gameVersion.
     */
    public static AdReqUtils getInstance(){
        if (adReqUtils==null)
            adReqUtils=new AdReqUtils();
        return adReqUtils;
    }

    /**
     * Static but assigned in the public constructor, so each new instance re-reads the
     * configuration for every caller.
     */
    private static String baseurl;
    private static String rooturl;
    private static String gameVersion;

    public AdReqUtils(){
        rooturl= Configure.getString(CmgameApplication.mContext,"rooturl");
        // Null or empty rooturl gives urls with "%" stripped, e.g. "a%b" becomes "ab"; otherwise
        // rooturl is used verbatim.
        if (rooturl==null || rooturl.equals(""))
            baseurl=urls.replaceAll("%","");
        else
            baseurl=rooturl;
        // Concatenation turns the version code into text, e.g. 42 becomes "42".
        gameVersion=""+DeviceUtils.getAppVersionCode(CmgameApplication.mContext);
    }

    /**
     * XORs each byte of str's default-charset encoding with 0x38 and decodes the result the same
     * way; e.g. 'A' (0x41) becomes 'y' (0x79). Applying it twice returns ASCII input unchanged,
     * since x^0x38^0x38 = x.
     */
    public static String  getByteStr(String str){
        byte[] bs=str.getBytes();
        for(int i=0;i<bs.length;i++){
            bs[i] ^= 0x38;
        }
        return new String(bs,0,bs.length);
    }

    /**
     * 用户反馈
     * @param data
     * @param httpCallBack
     */
    public void setFeedback(String data,HttpReqUtils.HttpCallBack httpCallBack){
        HttpReqUtils.getInstance().PostReq(baseurl+"/app/feedback/opinion"  ,data ,httpCallBack);
    }

    /**
     * 获取下载链接
     * @param params
     * @param httpCallBack
     */
    public void getDownloadLink(Map<String, String> params, HttpReqUtils.HttpCallBack httpCallBack){
        HttpReqUtils.getInstance().GetReq(baseurl+"/app/downloadLink",params,httpCallBack);
    }

    /**
     * 延展上报
     */
    public void setExtendRecord(String json){
        // Posted with no configuration check, and the server's reply is discarded.
        HttpReqUtils.getInstance().PostReq(baseurl+"/app/events/extendRecord"  ,json,new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {

            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    /**
     * 广告事件上报
     */
    public void setRecord(AdType adType, AdType action, AdType reqLoc, AdType showLoc, String completeId){
        // Skips everything, the Umeng event included, unless HttpjsonUtils has "ad_track_log"
        // true.
        if (!HttpjsonUtils.getInstance().getBoolean("ad_track_log"))
            return;
        JSONObject json = null;
        try {
            json = new JSONObject();
            // reqLoc goes to "location" and showLoc to "clickLocation"; the nonce and timestamp
            // come from SignUtils.
            json.put("action", action.name());
            json.put("location", reqLoc.name());
            json.put("type",adType.name());
            json.put("advertId",completeId);
            json.put("nonceStr", SignUtils.getNonceStr());
            json.put("timestamp", "" + SignUtils.getTime());
            json.put("clickLocation", showLoc.name());
        } catch (Exception e) {

        }

        if (json == null)
            return;

        Log.i("+++++++++++++++++++++++",""+adType.name()+"=="+action.name()+"=="+reqLoc.name());
        // Logged to Umeng before the post, so it is recorded whatever the server replies.
        RecordAd.setUmEvent(adType.name() ,action.name(), reqLoc.name());

        HttpReqUtils.getInstance().PostReq(baseurl+"/app/events/adRecord"  ,json.toString(),new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {

            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    /**
     * data上报
     */

    public void setEventsOther(Action type,Action action){
            // A "reqprotocol" value of 1 skips both the Umeng event and the post.
            if (Configure.getInt(CmgameApplication.mContext,"reqprotocol") == 1)
                return;
        XLog.e("========",""+type.name()+"=="+action.name());
        RecordAd.setUmEvent(type.name(),""+action.name());
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action.name());
            json.put("type", type.name());
        } catch (Exception e) {

        }

        if (json == null)
            return;

        HttpReqUtils.getInstance().PostReq(baseurl+"/app/events/customEvents"  ,json.toString(),new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {

            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    /**
     * data 开发者自定义多个事件
     */
    public void setEventsOther(String customActionName){
        // Unlike the Action overload, this Umeng call runs before the reqprotocol check, so it is
        // sent even when reqprotocol is 1; the posted type is always "gameEvent".
        UMGameAgent.onEvent(CmgameApplication.mContext,customActionName);  //  友盟
        if (Configure.getInt(CmgameApplication.mContext,"reqprotocol") == 1)
            return;
        RecordAd.setUmEvent("gameEvent",""+customActionName);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", customActionName);
            json.put("type", "gameEvent");
        } catch (Exception e) {

        }

        if (json == null)
            return;

        HttpReqUtils.getInstance().PostReq(baseurl+"/app/events/customEvents"  ,json.toString(),new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {

            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    /**
     * Identifiers kept across calls; an empty one is re-read from SpUtils on the next call, and
     * only after the user has agreed to the protocol.
     */
    static private String Oaid;
    static private String Gaid;
    static private String Androidid;
    static private String IMEI;

    /**
     * data 通用事件上报
     */
    public void setCommonEvent(String eventCode){
        // An "isopen" value of 0 turns the report off. Without agreement nothing is loaded, and a
        // still-null ID leaves its key out, since JSONObject.put with null removes the key.
        if (Configure.getAscribeto("isopen")==0)
            return;
        if (SharedInfoService.getInstance(CmgameApplication.mContext).getIsAgreeProtocol()) {
            if (Utils.isEmpty(Oaid))
                Oaid = SpUtils.getStr(CmgameApplication.mContext, "OAID");
            if (Utils.isEmpty(Gaid))
                Gaid = SpUtils.getStr(CmgameApplication.mContext, "GAID");
            if (Utils.isEmpty(Androidid))
                Androidid = SpUtils.getStr(CmgameApplication.mContext, "Androidid");
            if (Utils.isEmpty(IMEI))
                IMEI = SpUtils.getStr(CmgameApplication.mContext, "IMEI");
        }
        RecordAd.setUmEvent("commonEvent",eventCode);
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put("gameVersion", gameVersion);
            jsonObject.put("eventCode",eventCode);
            jsonObject.put("gaid",Gaid);
            jsonObject.put("oaid",Oaid);
            jsonObject.put("androidId",Androidid);
            jsonObject.put("imei",IMEI);
        }catch (Exception e){

        }
        if (jsonObject==null)
            return;

        HttpReqUtils.getInstance().PostReq(baseurl+"/app/events/commonEvent" ,jsonObject.toString(),new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {

            }

            @Override
            public void onSuccess(String result) {


            }
        });
    }

    /**
     * level 轨迹上报
     */
    public void setlevelRecord(String json){
            // Posts only when "trackNum" is exactly 100.
            if (Configure.getInt(CmgameApplication.mContext,"trackNum") != 100)
                return;
        HttpReqUtils.getInstance().PostReq(baseurl+"/app/events/levelRecord"  ,json,new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {

            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }


    /**
     * 验证个人信息
     */
    public void setAuthenticationCheck(String realName,String idNum,HttpReqUtils.HttpCallBack httpCallBack){
        JSONObject json = new JSONObject();
        try {
            json.put("idNum", idNum);
            json.put("realName", realName);
            json.put("uuid", HttpReqUtils.getUniqueID(CmgameApplication.mContext));
        } catch (Exception e) { }

        // Sent as plain JSON with the device uuid alongside the name and ID number.
        HttpReqUtils.getInstance().PostReq(baseurl+"/app/antiAddiction/authenticationCheck", json.toString(),httpCallBack);
    }

    /**
     * 用户实名及防沉迷信息查询
     * @param httpCallBack
     */
    public void setAuthenticationQuery(HttpReqUtils.HttpCallBack httpCallBack){
        Map<String,String> map=new HashMap<String,String>();
        map.put("uuid", HttpReqUtils.getUniqueID(CmgameApplication.mContext));
        HttpReqUtils.getInstance().GetReq(baseurl+"/app/antiAddiction/authenticationQuery",map,httpCallBack);
    }


    /**
     * 订单查询
     */
    public void setOrderQuery(String orderNumber,String payType,HttpReqUtils.HttpCallBack httpCallBack){
        Map<String,String> map=new HashMap<String,String>();
        map.put("orderSn",orderNumber);
        map.put("payType",payType);
        // Uses the /ly/client prefix, like the order page in H5PayActivity.
        HttpReqUtils.getInstance().GetReq(baseurl+"/ly/client/payment/orderQuery",map,httpCallBack);
    }

    /**
     * 获取商品
     * @param payId
     * @param httpCallBack
     */
    public void getGameGoodsID(String payId,HttpReqUtils.HttpCallBack httpCallBack){
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("actionId",payId);
        HttpReqUtils.getInstance().GetReq(baseurl+"/api/goods/getGameGoodsByAId",params,httpCallBack);
    }

    /**
     * 提交商品订单
     * @param payId
     * @param httpCallBack
     */
    public void getGoodsSend(String payId,HttpReqUtils.HttpCallBack httpCallBack){
        String paydata="";
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("actionId",payId);
            // Quantity is always 1 and payType is the configured channel.
            jsonObject.put("count",1);
            jsonObject.put("payType",Configure.getChannel(CmgameApplication.mContext));
            paydata=AES.encode(jsonObject.toString());
        }catch (Exception e){

        }
        // On an encoding failure or empty result it returns without calling httpCallBack, so the
        // caller gets no reply.
        if (paydata==null || paydata.equals(""))
            return;
        HttpReqUtils.getInstance().PostReq(baseurl+"/app/payment/createLocalOrder",paydata,httpCallBack);
    }

    /**
     * 获取订单详情
     * @param order
     * @param httpCallBack
     */
    public void getOrderInfo(String order,HttpReqUtils.HttpCallBack httpCallBack){
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("orderSn",order);
        HttpReqUtils.getInstance().GetReq(baseurl+"/app/payment/queryOrderInfo",params,httpCallBack);
    }

    /**
     * 订单绑定第三方订单号
     * @param orderSn
     * @param threeOrderId
     * @param httpCallBack
     */
    public void setBindOrder(String orderSn,String threeOrderId,HttpReqUtils.HttpCallBack httpCallBack){
        String paydata="";
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("orderSn",orderSn);
            jsonObject.put("threeId",threeOrderId);
            paydata=AES.encode(jsonObject.toString());
        }catch (Exception e){
        }
        // Same rule as order creation: no encoded body, no request and no callback.
        if (paydata==null || paydata.equals(""))
            return;
        HttpReqUtils.getInstance().PostReq(baseurl+"/app/payment/bindThreeOrder",paydata,httpCallBack);
    }

    /**
     * 订单支付状态修改
     * @param order
     * @param status
     * @param httpCallBack
     */
    public void setUpAppOrder(String order ,int status ,HttpReqUtils.HttpCallBack httpCallBack){
        // The body pairs orderSn with status, AES-encoded; an empty result again means no request
        // and no callback.
        String paydata="";
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("orderSn",order);
            jsonObject.put("status",status);
            paydata=AES.encode(jsonObject.toString());
        }catch (Exception e){
        }
        if (paydata==null || paydata.equals(""))
            return;

        HttpReqUtils.getInstance().PostReq(baseurl+"/app/payment/upAppOrderStatus",paydata,httpCallBack);
    }

}
