package com.callevex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.xy.httpreq.HttpReqUtils;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.XLog;

import org.json.JSONObject;

/**
 * The app's settings: remote switches and ad ids (from HttpjsonUtils' config), local settings
 * (JVM system properties, such as "rooturl"), manifest meta-data, and the exit and rating screens.
 * Until the config holds a key, getConfigParams gives "", getInt -1 and isOpen false.
 */
public class Configure {
    /**
     * The game activity, set by SdkManager.init.
     */
    public static Activity act;

    /**
     * Runs on the main thread from the application's onCreate: HttpReqUtils' handler binds to
     * this thread, and the remote config fetch starts.
     */
    public static void initApplication(Context context) {
        HttpReqUtils.getInstance().init();
        HttpjsonUtils.getInstance().init(context);
    }

    public static String getConfigParams(Context context, String key) {
        // A key missing from the config reads as "".
        return HttpjsonUtils.getInstance().getConfig().optString(key, "");
    }

    public static int getInt(Context context, String key) {
        // A numeric string is read as its number, e.g. "2" gives 2; a missing key or non-number
        // gives -1.
        return HttpjsonUtils.getInstance().getConfig().optInt(key, -1);
    }

    public static boolean isOpen(Context context, String key) {
        return HttpjsonUtils.getInstance().getBoolean(key);
    }

    /**
     * A local setting made before the start: the JVM system property key, or "" when unset.
     */
    public static String getString(Context context, String key) {
        return System.getProperty(key, "");
    }

    /**
     * The manifest meta-data value of key, or null when there is none.
     */
    public static Object getMetaByKeyO(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The ad ids of one platform (config "adIds"); ids it lacks are "".
     */
    public static IdModel getIdModel(String tag) {
        // A missing "adIds" or platform entry gives an empty model, so every getter returns ""
        // instead of failing.
        JSONObject ids = HttpjsonUtils.getInstance().getConfig().optJSONObject("adIds");
        JSONObject model = ids == null ? null : ids.optJSONObject(tag);
        return new IdModel(model == null ? new JSONObject() : model);
    }

    /**
     * The launch splash ad switch.
     */
    public static boolean isOpenIndex(Context context) {
        return isOpen(context, "isOpenIndex");
    }

    /**
     * The exit flow: 1 exit confirmation, 2 cross-promotion, 3 exit video, else the channel's exit.
     */
    public static int isOpenExitAd(Context context) {
        // -1 while the key is unset, which falls into the channel's exit.
        return getInt(context, "isOpenExitAd");
    }

    /**
     * An int of the config's "ascribeto" object, -1 when absent.
     */
    public static int getAscribeto(String key) {
        JSONObject ascribeto = HttpjsonUtils.getInstance().getConfig().optJSONObject("ascribeto");
        // e.g. {"ascribeto":{"x":3}} gives 3 for "x" and -1 for any other key.
        return ascribeto == null ? -1 : ascribeto.optInt(key, -1);
    }

    /**
     * The distribution channel from the manifest (LIEYOU_UMENG_CHANNEL).
     */
    public static String getChannel(Context context) {
        Object channel = getMetaByKeyO(context, "LIEYOU_UMENG_CHANNEL");
        // A numeric meta-data value comes back as its text, e.g. 123 gives "123".
        return channel == null ? "" : channel.toString();
    }

    /**
     * Asks whether to leave the game: confirming finishes the activity, cancelling keeps it.
     * Callers pass false for flag, which changes nothing here.
     */
    public static void exitAd(final Activity activity, boolean flag) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish() closes this activity only; the process may stay alive.
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Opens this package's store page; flag changes nothing here.
     */
    public static void toRate(Activity activity, boolean flag) {
        try {
            // The market: link needs a store app; without one startActivity throws, and the error
            // is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            XLog.e("Configure", "no store to rate in: " + e);
        }
    }

    /**
     * One platform's ad unit ids: banner, interstitial, reward, splash and native.
     */
    public static class IdModel {
        private final JSONObject ids;

        /**
         * Built only by getIdModel, which never passes null, so the getters need no null check.
         */
        IdModel(JSONObject ids) {
            this.ids = ids;
        }

        public String getBid() {
            // Each getter gives "" when the platform entry lacks that id.
            return ids.optString("bid", "");
        }

        public String getSpoid() {
            return ids.optString("spoid", "");
        }

        public String getAwardid() {
            return ids.optString("awardid", "");
        }

        public String getSpsid() {
            return ids.optString("spsid", "");
        }

        public String getNativeid() {
            return ids.optString("nativeid", "");
        }
    }
}
