// Stand-in for the game's server: the paths AdReqUtils calls, the remote config HttpjsonUtils
// fetches, the cross-promotion images, real-name certification and the upgrade tactics with its
// APK. One HTTP server on a loopback port chosen at start; all state in memory.
package com.xy.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xy.utils.AES;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class GameServer {

    /**
     * One request as it arrived; body is decoded for the AES-encoded payment paths.
     */
    public static class Request {
        public final String method, path, query, body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    /** uuid -> isAdult of each certified user. */
    private final Map<String, Integer> certified = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger();
    private volatile String config;
    private volatile int offeredVersion = 2;

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static GameServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        GameServer gameServer = new GameServer();
        gameServer.server.start();
        gameServer.config = gameServer.defaultConfig();
        return gameServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The config of a normal start: every switch on its usual value, ad ids set, three
     * cross-promotion entries whose images this server serves.
     */
    public String defaultConfig() {
        try {
            JSONObject ids = new JSONObject().put("bid", "banner_1").put("spoid", "inter_1")
                    .put("awardid", "reward_1").put("spsid", "splash_1").put("nativeid", "native_1");
            JSONArray dataPlay = new JSONArray();
            for (int i = 1; i <= 3; i++) {
                dataPlay.put(new JSONObject().put("id", i).put("uri", "game" + i + ".png")
                        .put("targetUniqueGame", "game" + i)
                        .put("jumpData", new JSONObject().put("pkgName", "com.example.game" + i)
                                .put("detailType", "0").put("link", "")));
            }
            return new JSONObject()
                    .put("serverVersion", 1).put("isprotocol", 0).put("reqprotocol", 0).put("trackNum", 100)
                    .put("ad_track_log", true).put("ad_resume", true).put("resumeTime", 30).put("refTime", 30)
                    .put("isOpenIndex", true).put("isOpenExitAd", 1).put("isCustom", 1).put("otherspot", 1)
                    .put("isOpen1280", true).put("isShowRate", true).put("isAudit", false)
                    .put("showRealname", false).put("isCertification", false)
                    .put("closeShare", false).put("closeFb", false).put("isDebug", false)
                    .put("exchangeVisible", false).put("activitIndex", 3).put("rInterval", 3)
                    .put("showpkg_rate", "2").put("is_showpackage", "true").put("pkg_btn_buy", "true")
                    .put("ascribeto", new JSONObject().put("isopen", 1))
                    .put("adIds", new JSONObject().put("mintegral", ids))
                    .put("gameConfig", new JSONObject().put("isVerified", true))
                    .put("recommendGame", new JSONObject().put("baseUrl", url() + "/img/"))
                    .put("dataPlay", dataPlay)
                    .toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getConfig() {
        return config;
    }

    /** Serves json as the config from now on. */
    public void setConfig(String json) {
        config = json;
    }

    /** The versionCode that the tactics path offers. */
    public void setOfferedVersion(int versionCode) {
        offeredVersion = versionCode;
    }

    public List<Request> requests() {
        return requests;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.startsWith("/app/payment/")) {
            body = AES.decode(body);
        }
        Request request = new Request(exchange.getRequestMethod(), path, query, body);
        requests.add(request);
        System.out.println("[GameServer] " + request);
        int status = 200;
        byte[] reply;
        try {
            reply = answer(path, params(query), body);
            if (reply == null) {
                status = 404;
                reply = "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            reply = "{\"code\":400,\"msg\":\"bad request\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The reply to one request, or null for an unknown path or image. */
    private byte[] answer(String path, Map<String, String> params, String body) throws Exception {
        String ok = "{\"code\":200,\"msg\":\"ok\"}";
        String reply;
        switch (path) {
            case "/app/config":
                reply = config;
                break;
            case "/app/feedback/opinion":
            case "/app/events/extendRecord":
            case "/app/events/adRecord":
            case "/app/events/customEvents":
            case "/app/events/commonEvent":
            case "/app/events/levelRecord":
            case "/app/payment/bindThreeOrder":
            case "/app/payment/upAppOrderStatus":
                reply = ok;
                break;
            case "/app/downloadLink": {
                String pkgName = params.get("pkgName");
                JSONObject link = pkgName == null || pkgName.isEmpty()
                        ? new JSONObject().put("code", 400).put("msg", "pkgName missing")
                        : new JSONObject().put("code", 200).put("msg", "market://details?id=" + pkgName);
                reply = AES.encode(link.toString());
                break;
            }
            case "/app/antiAddiction/authenticationCheck":
                reply = check(new JSONObject(body));
                break;
            case "/app/antiAddiction/authenticationQuery": {
                Integer isAdult = certified.get(String.valueOf(params.get("uuid")));
                JSONObject data = isAdult == null ? new JSONObject().put("authenticationStatus", 2)
                        : new JSONObject().put("authenticationStatus", 0).put("isAdult", isAdult);
                reply = wrap(data);
                break;
            }
            // Orders are never paid here (status 0).
            case "/ly/client/payment/orderQuery":
            case "/app/payment/queryOrderInfo":
                reply = wrap(new JSONObject().put("orderSn", params.get("orderSn")).put("status", 0));
                break;
            case "/api/goods/getGameGoodsByAId":
                reply = wrap(new JSONObject().put("actionId", params.get("actionId")));
                break;
            case "/app/payment/createLocalOrder":
                reply = wrap(new JSONObject(body).put("orderSn", "order" + orders.incrementAndGet()).put("status", 0));
                break;
            case "/gray/queryTactics":
                reply = tactics(new JSONObject(body).optInt("versionCode", 0));
                break;
            case "/apk/game.apk":
                return apk();
            default:
                return path.startsWith("/img/") && namesImage(path.substring(5)) ? png() : null;
        }
        return reply.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Certified when idNum has 18 characters and characters 7 to 14 are a past yyyyMMdd date;
     * adult when that date is at least 18 years before today. A name under two characters is
     * refused with code 400.
     */
    private String check(JSONObject json) throws Exception {
        if (json.optString("realName").trim().length() < 2) {
            return new JSONObject().put("code", 400).put("msg", "姓名格式不正确").toString();
        }
        String idNum = json.optString("idNum");
        LocalDate birth = null;
        if (idNum.length() == 18) {
            try {
                birth = LocalDate.parse(idNum.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception e) {
            }
        }
        LocalDate today = LocalDate.now();
        if (birth == null || birth.isAfter(today)) {
            return wrap(new JSONObject().put("authenticationStatus", 2));
        }
        int isAdult = birth.plusYears(18).isAfter(today) ? 0 : 1;
        certified.put(json.optString("uuid"), isAdult);
        return wrap(new JSONObject().put("authenticationStatus", 0).put("isAdult", isAdult));
    }

    private String tactics(int versionCode) throws Exception {
        JSONObject reply = new JSONObject().put("code", 0);
        int offered = offeredVersion;
        if (offered <= versionCode) {
            return reply.put("strategy", JSONObject.NULL).toString();
        }
        JSONObject apk = new JSONObject().put("versionCode", offered).put("versionName", offered + ".0")
                .put("downloadUrl", url() + "/apk/game.apk").put("md5", md5(apk()));
        return reply.put("strategy", new JSONObject().put("description", "版本 " + offered + ".0：修复问题，优化体验")
                .put("remindType", 1).put("popTimes", 1).put("apk", apk)).toString();
    }

    private byte[] apk() {
        return ("stand-in game.apk, versionCode " + offeredVersion).getBytes(StandardCharsets.UTF_8);
    }

    private boolean namesImage(String uri) throws Exception {
        JSONArray dataPlay = new JSONObject(config).optJSONArray("dataPlay");
        for (int i = 0; dataPlay != null && i < dataPlay.length(); i++) {
            JSONObject entry = dataPlay.optJSONObject(i);
            if (entry != null && uri.equals(entry.optString("uri"))) {
                return true;
            }
        }
        return false;
    }

    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, Color.ORANGE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String wrap(JSONObject data) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "ok").put("data", data).toString();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
