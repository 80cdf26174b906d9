package com.xy.httpreq;

import android.content.Context;

import com.callevex.sdk.Configure;
import com.dorvovo.cn.CmgameApplication;
import com.xy.utils.SpUtils;
import com.xy.utils.XLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The remote config, fetched at start from GET base + "/app/config" (base as AdReqUtils picks it)
 * and kept in SpUtils so an offline start has the last copy. It is one JSON object:
 * {"serverVersion":1, "isprotocol":0, "ad_resume":true, ... (switches: true/false, numbers or
 * strings, read by Configure.isOpen/getInt/getConfigParams),
 *  "ascribeto":{"isopen":1},
 *  "adIds":{"mintegral":{"bid":"..","spoid":"..","awardid":"..","spsid":"..","nativeid":".."}},
 *  "gameConfig":{"isVerified":true},
 *  "recommendGame":{"baseUrl":"http://host/img/"},
 *  "dataPlay":[{"id":1,"uri":"a.png","targetUniqueGame":"..",
 *               "jumpData":{"pkgName":"..","detailType":"0","link":""}}]}
 */
public class HttpjsonUtils {
    private static final String KEY = "remote_config";
    private static HttpjsonUtils httpjsonUtils;
    /**
     * Volatile, because the network callback replaces the object while other threads read it; a
     * reader gets either the old or the new object whole.
     */
    private volatile JSONObject config = new JSONObject();

    /**
     * Synchronized, so two threads racing here cannot make two instances.
     */
    public static synchronized HttpjsonUtils getInstance() {
        if (httpjsonUtils == null) {
            httpjsonUtils = new HttpjsonUtils();
        }
        return httpjsonUtils;
    }

    /**
     * Takes the kept copy (or an empty config), then asks the server for a fresh one. Runs after
     * HttpReqUtils.init().
     */
    public void init(Context context) {
        try {
            // Nothing kept reads as "", which is not a JSON object, so the first start falls to
            // the empty config.
            config = new JSONObject(SpUtils.getStr(context, KEY));
        } catch (Exception e) {
            config = new JSONObject();
        }
        String rooturl = Configure.getString(context, "rooturl");
        // A blank rooturl falls back to AdReqUtils.urls with every "%" removed.
        String base = (rooturl == null || rooturl.equals("")) ? AdReqUtils.urls.replaceAll("%", "") : rooturl;
        // Until this reply arrives, readers see the kept copy.
        HttpReqUtils.getInstance().GetReq(base + "/app/config", null, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                setConfig(response);
            }

            @Override
            public void OnFailure(String error) {
                XLog.e("HttpjsonUtils", "config not fetched: " + error);
            }
        });
    }

    /**
     * Makes json the config and its kept copy; a string that is not a JSON object is ignored.
     */
    public void setConfig(String json) {
        try {
            // If parsing throws, both the config and its kept copy stay as they were.
            config = new JSONObject(json);
            // CmgameApplication.mContext must already be set when a reply lands.
            SpUtils.put(CmgameApplication.mContext, KEY, json);
        } catch (Exception e) {
            XLog.e("HttpjsonUtils", "bad config: " + e);
        }
    }

    public JSONObject getConfig() {
        return config;
    }

    public boolean getBoolean(String key) {
        // A missing key, or one that is neither boolean nor "true"/"false", reads as false.
        return config.optBoolean(key, false);
    }

    public JSONObject getGameConfig() {
        // These three return null when the key is missing or holds another type.
        return config.optJSONObject("gameConfig");
    }

    public JSONObject getRecommendGameData() {
        return config.optJSONObject("recommendGame");
    }

    public JSONArray getDataPlay() {
        return config.optJSONArray("dataPlay");
    }
}
