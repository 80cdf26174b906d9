/*
 * Sends HTTP GET and POST requests on background threads and passes each outcome to an
 * HttpCallBack through a Handler. Every request carries a fixed set of identity headers. init
 * fills the identity fields once: a persisted random id, two meta values read through Configure,
 * and a JSON description of the device. Each request method then rereads the login flag and login
 * time from preferences before starting its worker thread. The worker opens the connection and
 * reads the body when the status is 200. It then sends a Message whose what code and Bundle keys
 * the handler switches on to call onSuccess or OnFailure. Callers reach the code through the
 * lazily created singleton, so every request shares its handler and identity fields.
 */
package com.xy.httpreq;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.dorvovo.cn.CmgameApplication;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.XLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class HttpReqUtils {
    /**
     * init fills these, and every request thread reads them for its headers. They stay null until
     * init runs. If a step inside init throws, any field not yet assigned at that point also stays
     * null.
     */
    private String uuid, channel, umid, device;
    /**
     * These are static and overwritten on the caller's thread by each request method just before
     * it starts its worker. The worker reads them when it sets the is_login and login_time
     * headers.
     */
    private static String is_login, timestamp;

    private static HttpReqUtils httpReqUtils;

    /**
     * The method is synchronized so that concurrent first calls create only one instance. The
     * thread that makes the first call is the one whose Looper the handler field binds to.
     */
    public static synchronized HttpReqUtils getInstance() {
        if (httpReqUtils == null) {
            httpReqUtils = new HttpReqUtils();
        }
        return httpReqUtils;
    }

    /**
     * Call this before any request so the identity headers carry values. Brand, model, OS version,
     * network state and GPS provider go into the device JSON only when SharedInfoService reports
     * the protocol as agreed. Package name, version name and version code are added in both cases,
     * with the version code turned into a string.
     */
    public void init() {
        // Appending "" turns the stored boolean into the text "true" or "false", because header
        // values must be strings.
        is_login = SpUtils.getBoolean(CmgameApplication.mContext, "httpislogin") + "";

        // The stored login time is turned into text the same way, with 0L passed as the default.
        timestamp = SpUtils.getKey(CmgameApplication.mContext, "httplogintime", 0L) + "";

        JSONObject json_device;
        Map<String, String> map_device = new HashMap<>();
        // If anything in this block throws, the empty catch below swallows it. Fields already
        // assigned keep their values, and device is not set on that call.
        try {
            uuid = getUniqueID(CmgameApplication.mContext);
            channel = (String) Configure.getMetaByKeyO(CmgameApplication.mContext, "LIEYOU_UMENG_CHANNEL");
            umid = (String) Configure.getMetaByKeyO(CmgameApplication.mContext, "UMENG_APPKEY");
            if (SharedInfoService.getInstance(CmgameApplication.mContext).getIsAgreeProtocol()) {
                map_device.put("brand", DeviceUtils.getDeviceBrand());
                map_device.put("device", DeviceUtils.getSystemModel());
                map_device.put("version", DeviceUtils.getSystemVersion());
                map_device.put("network", DeviceUtils.getNetworkState(CmgameApplication.mContext));
                map_device.put("gps", DeviceUtils.getGPSProvider(CmgameApplication.mContext));
            }
            map_device.put("packagename", DeviceUtils.getAppPackageName(CmgameApplication.mContext));
            map_device.put("versionname", DeviceUtils.getAppVersionName(CmgameApplication.mContext));
            map_device.put("versioncode", DeviceUtils.getAppVersionCode(CmgameApplication.mContext) + "");

            json_device = new JSONObject(map_device);
            device = json_device.toString();
        } catch (Exception e) {

        }
    }

    /**
     * Returns the identity values as JSON text, without the is_login and login_time values that
     * the requests add. org.json drops a key whose value is null, so before init only "platform"
     * appears. On a JSONException the empty string is returned.
     */
    public String getHeader() {
        String header = "";
        try {
            JSONObject json_header = new JSONObject();
            json_header.put("uuid", uuid);
            json_header.put("channel", channel);
            json_header.put("umid", umid);
            json_header.put("device", device);
            json_header.put("platform", "2");
            header = json_header.toString();
        } catch (Exception e) {
        }

        return header;
    }


    /**
     * The interface extends Serializable so a callback can be stored in a message Bundle with
     * putSerializable.
     */
    public interface HttpCallBack extends Serializable {
        void onSuccess(String response);

        /**
         * For a non-200 status this receives text such as "code=404==message=Not Found". For a
         * thrown exception it receives the exception's toString().
         */
        void OnFailure(String error);
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this instance. Success, HTTP-
     * error and network-error callbacks run on that thread, so create the instance from the main
     * thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The worker threads write these codes in hex: 0x1000 = 4096 for GET success, 0x1001 =
            // 4097 for GET error, 0x2000 = 8192 for POST success and 0x2001 = 8193 for POST error.
            // Both POST overloads share the two POST codes, and any other code is ignored.
            switch (msg.what) {
                case 4096:
                    String getBody = msg.getData().getString("GET_Body");
                    HttpCallBack getCallBack = (HttpCallBack) msg.getData().getSerializable("CallBack");
                    // The CallBack key is only put into the Bundle when the caller passed a
                    // callback, so a null here means none was given and the result is dropped.
                    if (getCallBack != null) getCallBack.onSuccess(getBody);
                    break;
                case 4097:
                    String getError = msg.getData().getString("GET_Error");
                    HttpCallBack getErrorCallBack = (HttpCallBack) msg.getData().getSerializable("CallBack");
                    if (getErrorCallBack != null) getErrorCallBack.OnFailure(getError);
                    break;
                case 8192:
                    String postBody = msg.getData().getString("POST_Body");
                    HttpCallBack postCallBack = (HttpCallBack) msg.getData().getSerializable("CallBack");
                    if (postCallBack != null) postCallBack.onSuccess(postBody);
                    break;
                case 8193:
                    String postError = msg.getData().getString("POST_Error");
                    HttpCallBack postErrorCallBack = (HttpCallBack) msg.getData().getSerializable("CallBack");
                    if (postErrorCallBack != null) postErrorCallBack.OnFailure(postError);
                    break;
            }
            // Returning false lets Handler's own handleMessage run after this callback; a plain
            // Handler does nothing there.
            return false;
        }
    });

    /**
     * Returns at once, and each call starts its own new thread. The login values are refreshed
     * here on the caller's thread, so a later change to them is reflected in the next request.
     */
    public void GetReq(final String path, final Map<String, String> map, final HttpCallBack httpCallBack) {
        is_login = SpUtils.getBoolean(CmgameApplication.mContext, "httpislogin") + "";

        timestamp = SpUtils.getKey(CmgameApplication.mContext, "httplogintime", 0L) + "";

        Log.i("https------->", "uuid" + uuid + "==" + device + "==" + is_login + "==" + timestamp);
        new Thread() {
            public void run() {
                try {
                    String path_get = path;
                    // A null or empty map leaves the path unchanged. Keys are appended as given,
                    // values URL-encoded.
                    if (map != null && map.size() > 0) {
                        String params = "";
                        Iterator iterator = map.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            // Pairs follow the map's key iteration order. For example, {a:"x y"}
                            // encodes to "&a=x+y". A null value goes through String.valueOf and
                            // becomes "null".
                            params = params + "&" + key + "=" + URLEncoder.encode(String.valueOf(map.get(key)), "UTF-8");
                        }
                        //去掉第一个&
                        params = params.substring(1);
                        // For example, "&a=1&b=2" loses its first character and yields path +
                        // "?a=1&b=2".
                        path_get = path + "?" + params;
                    }
                    URL url = new URL(path_get);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");

                    // These header values come from init, so calling before init sends whatever
                    // the fields held at that moment.
                    urlConnection.setRequestProperty("uuid", uuid);
                    urlConnection.setRequestProperty("channel", channel);
                    urlConnection.setRequestProperty("umid", umid);
                    urlConnection.setRequestProperty("device", device);
                    urlConnection.setRequestProperty("platform", "2");
                    urlConnection.setRequestProperty("is_login", is_login);
                    urlConnection.setRequestProperty("login_time", timestamp);

                    // Both limits are 5000 ms. Exceeding either throws SocketTimeoutException,
                    // which the catch below turns into OnFailure.
                    urlConnection.setReadTimeout(5 * 1000);
                    urlConnection.setConnectTimeout(5 * 1000);
                    urlConnection.connect();
                    // Only status 200 counts as success. Any other code, including other 2xx
                    // codes, goes to the error message.
                    if (urlConnection.getResponseCode() == 200) {
                        InputStream inputStream = urlConnection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader reader = new BufferedReader(inputStreamReader);
                        String str;
                        StringBuffer buffer = new StringBuffer("");
                        // readLine strips line terminators, so a multi-line body reaches onSuccess
                        // joined without newlines.
                        while ((str = reader.readLine()) != null) {
                            buffer.append(new String(str.getBytes(), "utf-8"));
                        }
                        reader.close();
                        Message msg = new Message();
                        msg.what = 0x1000;
                        Bundle bundle = new Bundle();
                        bundle.putString("GET_Body", buffer.toString());
                        if (httpCallBack != null) {
                            bundle.putSerializable("CallBack", httpCallBack);
                        }
                        msg.setData(bundle);
                        // Sending to the handler moves delivery off this worker thread onto the
                        // handler's Looper thread.
                        handler.sendMessage(msg);
                        XLog.e("请求成功", "");
                    } else {
                        Message msg = new Message();
                        msg.what = 0x1001;
                        Bundle bundle = new Bundle();
                        bundle.putString("GET_Error", "code=" + urlConnection.getResponseCode() + "==message=" + urlConnection.getResponseMessage());
                        if (httpCallBack != null) {
                            bundle.putSerializable("CallBack", httpCallBack);
                        }
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        XLog.e("请求错误", "code=" + urlConnection.getResponseCode() + "==message=" + urlConnection.getResponseMessage());
                    }
                    urlConnection.disconnect();
                } catch (Exception e) {
                    XLog.e("网络链接错误", path + "==" + e.toString());
                    // Failures here, such as a malformed URL, a timeout or a lost connection, are
                    // posted as a Runnable instead of a Message. They still run on the handler's
                    // thread, and nothing is delivered when there is no callback.
                    if (httpCallBack != null) handler.post(() -> httpCallBack.OnFailure(e.toString()));
                }
            }
        }.start();
    }

    /**
     * Follows the same flow as GetReq, but params is written unchanged as the UTF-8 body under a
     * JSON content type. A null params makes write throw a NullPointerException, which reaches
     * OnFailure through the catch.
     */
    public void PostReq(final String path, final String params, final HttpCallBack httpCallBack) {
        is_login = SpUtils.getBoolean(CmgameApplication.mContext, "httpislogin") + "";

        timestamp = SpUtils.getKey(CmgameApplication.mContext, "httplogintime", 0L) + "";

        Log.i("https------->", "uuid" + uuid + "==" + device + "==" + is_login + "==" + timestamp);
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

                    urlConnection.setRequestProperty("uuid", uuid);
                    urlConnection.setRequestProperty("channel", channel);
                    urlConnection.setRequestProperty("umid", umid);
                    urlConnection.setRequestProperty("platform", "2");
                    urlConnection.setRequestProperty("device", device);
                    urlConnection.setRequestProperty("is_login", is_login);
                    urlConnection.setRequestProperty("login_time", timestamp);

                    urlConnection.setReadTimeout(5 * 1000);
                    urlConnection.setConnectTimeout(5 * 1000);
                    urlConnection.connect();

                    // The body must be written and the writer closed before getResponseCode.
                    // Reading the response ends the request phase, and after that the output
                    // stream can no longer be obtained.
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                    bw.write(params);
                    bw.close();

                    // The status rule is the same as for GET: only 200 is success.
                    if (urlConnection.getResponseCode() == 200) {
                        InputStream inputStream = urlConnection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader reader = new BufferedReader(inputStreamReader);
                        String str;
                        StringBuffer buffer = new StringBuffer("");
                        while ((str = reader.readLine()) != null) {
                            buffer.append(new String(str.getBytes(), "utf-8"));
                        }
                        reader.close();
                        Message msg = new Message();
                        // 0x2000 is 8192, the POST success case in handleMessage.
                        msg.what = 0x2000;
                        Bundle bundle = new Bundle();
                        bundle.putString("POST_Body", buffer.toString());
                        if (httpCallBack != null) {
                            bundle.putSerializable("CallBack", httpCallBack);
                        }
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        XLog.e("请求成功", "" + buffer.toString());
                    } else {
                        Message msg = new Message();
                        // 0x2001 is 8193, the POST error case.
                        msg.what = 0x2001;
                        Bundle bundle = new Bundle();
                        bundle.putString("POST_Error", "code=" + urlConnection.getResponseCode() + "==message=" + urlConnection.getResponseMessage());
                        if (httpCallBack != null) {
                            bundle.putSerializable("CallBack", httpCallBack);
                        }
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        XLog.e("请求错误", "code=" + urlConnection.getResponseCode() + "==message=" + urlConnection.getResponseMessage());
                    }
                    urlConnection.disconnect();
                } catch (Exception e) {
                    XLog.e("网络链接错误", path + "==" + e.toString());
                    if (httpCallBack != null) handler.post(() -> httpCallBack.OnFailure(e.toString()));
                }
            }
        }.start();
    }

    /**
     * Works like the other PostReq, plus caller-supplied headers. A null or empty header map adds
     * nothing.
     */
    public void PostReq(final String path, final Map<String, String> header, final String params, final HttpCallBack httpCallBack) {
        is_login = SpUtils.getBoolean(CmgameApplication.mContext, "httpislogin") + "";

        timestamp = SpUtils.getKey(CmgameApplication.mContext, "httplogintime", 0L) + "";

        XLog.i("https------->", "uuid" + uuid + "==" + device + "==" + is_login + "==" + timestamp);
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

                    urlConnection.setRequestProperty("uuid", uuid);
                    urlConnection.setRequestProperty("channel", channel);
                    urlConnection.setRequestProperty("umid", umid);
                    urlConnection.setRequestProperty("platform", "2");
                    urlConnection.setRequestProperty("device", device);
                    urlConnection.setRequestProperty("is_login", is_login);
                    urlConnection.setRequestProperty("login_time", timestamp);
                    // These are applied after the standard headers, and setRequestProperty
                    // replaces an existing value. A caller key such as "uuid" or "Content-Type"
                    // therefore overrides the default.
                    if (header != null && header.size() > 0) {
                        Set<Map.Entry<String, String>> set = header.entrySet();
                        for (Map.Entry<String, String> entry : set) {
                            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    urlConnection.setReadTimeout(5 * 1000);
                    urlConnection.setConnectTimeout(5 * 1000);
                    // The timeouts and extra headers must be set before connect; they cannot be
                    // changed once the connection is open.
                    urlConnection.connect();

                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                    bw.write(params);
                    bw.close();

                    // Only status 200 reaches onSuccess; every other status goes to OnFailure with
                    // its code and message.
                    if (urlConnection.getResponseCode() == 200) {
                        InputStream inputStream = urlConnection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader reader = new BufferedReader(inputStreamReader);
                        String str;
                        StringBuffer buffer = new StringBuffer("");
                        while ((str = reader.readLine()) != null) {
                            buffer.append(new String(str.getBytes(), "utf-8"));
                        }
                        reader.close();
                        Message msg = new Message();
                        msg.what = 0x2000;
                        Bundle bundle = new Bundle();
                        bundle.putString("POST_Body", buffer.toString());
                        if (httpCallBack != null) {
                            bundle.putSerializable("CallBack", httpCallBack);
                        }
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        XLog.e("请求成功", "" + buffer.toString());
                    } else {
                        Message msg = new Message();
                        msg.what = 0x2001;
                        Bundle bundle = new Bundle();
                        // The error text uses the same "code=...==message=..." format as the other
                        // request methods.
                        bundle.putString("POST_Error", "code=" + urlConnection.getResponseCode() + "==message=" + urlConnection.getResponseMessage());
                        if (httpCallBack != null) {
                            bundle.putSerializable("CallBack", httpCallBack);
                        }
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        XLog.e("请求错误", "code=" + urlConnection.getResponseCode() + "==message=" + urlConnection.getResponseMessage());
                    }
                    urlConnection.disconnect();
                } catch (Exception e) {
                    XLog.e("网络链接错误", path + "==" + e.toString());
                    // Without a callback, an exception is only logged and the caller gets no
                    // notice.
                    if (httpCallBack != null) handler.post(() -> httpCallBack.OnFailure(e.toString()));
                }
            }
        }.start();
    }


    /**
     * This method is static, so it works before init and on any Context. It returns the stored id,
     * or creates and stores a new one when none is stored or the stored value is empty.
     */
    public static String getUniqueID(Context context) {
        //sp 是否存储 uuid
        String saveUUID = SpUtils.getStr(context, "uuid");
        if (null == saveUUID || saveUUID.equals("")) {
            //生成
            String uuid = UUID.randomUUID().toString().replace("-", "");
            //保存
            SpUtils.put(context, "uuid", uuid);
            return uuid;
        } else {
            return saveUUID;
        }
    }

}
