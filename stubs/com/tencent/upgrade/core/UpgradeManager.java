// Stand-in for the upgrade SDK's entry point (com.tencent.upgrade.core.UpgradeManager): asks the
// tactics server (Url.RELEASE_QUERY_TACTICS_URL, or the JVM system property "upgradeurl") for a
// newer version of the app named in UpgradeConfig, downloads the offered APK into the app's files
// and hands it to InstallHandler, whose default Installer asks Android to install it.
package com.tencent.upgrade.core;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.callback.Installer;
import com.tencent.upgrade.callback.UpgradeStrategyRequestCallback;
import com.tencent.upgrade.constant.Constant;
import com.tencent.upgrade.constant.Url;
import com.tencent.upgrade.monitor.ActivityLifeCycleMonitor;
import com.tencent.upgrade.util.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.context.AppContextHolder;
import app.upgrade.UpgradeConfig;

public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    private static final UpgradeManager INSTANCE = new UpgradeManager();
    private final Installer apkInstaller = new DefaultInstaller();
    private volatile UpgradeStrategy strategy;
    private Context monitoredApp;

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getAppContext();
    }

    public Installer getApkInstaller() {
        return apkInstaller;
    }

    /**
     * The answer comes on the main looper; manual and extra change nothing in this stand-in.
     */
    public void checkUpgrade(boolean manual, Object extra, final UpgradeStrategyRequestCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(Constant.CALLBACK_NULL_MESSAGE);
        }
        Context context = getContext();
        if (context != monitoredApp && context instanceof Application) {
            ActivityLifeCycleMonitor.getInstance().watch((Application) context);
            monitoredApp = context;
        }
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("appKey", UpgradeConfig.appKey);
                body.put("projectId", UpgradeConfig.projectId);
                body.put("packageName", UpgradeConfig.packageName);
                body.put("versionCode", UpgradeConfig.versionCode);
                HttpURLConnection conn = open(System.getProperty("upgradeurl", Url.RELEASE_QUERY_TACTICS_URL));
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                final int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    onMain(() -> callback.onFail(status, "HTTP " + status));
                    return;
                }
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                copy(conn.getInputStream(), answer);
                final JSONObject json = new JSONObject(answer.toString("UTF-8"));
                final int code = json.getInt("code");
                JSONObject found = json.optJSONObject("strategy");
                if (code != 0) {
                    onMain(() -> callback.onFail(code, json.optString("msg")));
                } else if (found == null) {
                    onMain(callback::onReceivedNoStrategy);
                } else {
                    final UpgradeStrategy newStrategy = new UpgradeStrategy(found);
                    strategy = newStrategy;
                    onMain(() -> callback.onReceiveStrategy(newStrategy));
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "checkUpgrade failed: " + e);
                onMain(() -> callback.onFail(-1, String.valueOf(e)));
            }
        }).start();
    }

    /**
     * Downloads the last received strategy's APK, then installs it through InstallHandler.
     */
    public void startDownload() {
        UpgradeStrategy current = strategy;
        if (current == null) {
            LogUtil.d(TAG, "startDownload without a strategy");
            return;
        }
        final AbsApkInfoHandler download = new DownloadHandler();
        download.setNextHandler(new InstallHandler());
        final AbsApkInfoHandler.ProcessContext context =
                new AbsApkInfoHandler.ProcessContext(current.getApkBasicInfo(), true, null, null);
        new Thread(() -> download.process(context)).start();
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Runs on a worker thread; the next handler (the install step) runs on the main looper.
     */
    private static class DownloadHandler extends AbsApkInfoHandler {
        @Override
        public void process(final ProcessContext context) {
            ApkBasicInfo apk = context.getApkBasicInfo();
            File file = new File(getInstance().getContext().getFilesDir(), apk.getApkMd5() + ".apk");
            updateStatus(context, HandleStatus.DOWNLOAD_FULL_FILE_START, null);
            boolean ok = false;
            try {
                HttpURLConnection conn = open(apk.getDownloadUrl());
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(conn.getInputStream(), out);
                    }
                    ok = true;
                }
            } catch (IOException e) {
                LogUtil.d(TAG, "download failed: " + e);
            }
            if (ok) {
                context.setFullApkPath(file.getPath());
            } else {
                file.delete();
            }
            updateStatus(context, HandleStatus.DOWNLOAD_FULL_FILE_END, new StatusInfo(ok, ok ? 0 : ERR_DOWNLOAD_FULL_FILE));
            onMain(() -> notifyNextHandlerToProcess(context));
        }
    }

    /**
     * Asks Android to install the file when its md5 matches; the result says whether it was asked.
     */
    private static class DefaultInstaller implements Installer {
        @Override
        public void installApk(String apkPath, String md5, InstallResultCallback callback) {
            File file = new File(apkPath);
            boolean ok = md5 != null && md5.equalsIgnoreCase(md5Of(file));
            if (ok) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    getInstance().getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ok = false;
                }
            }
            callback.onInstallResult(ok);
        }

        private static String md5Of(File file) {
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
                return String.format("%032x", new BigInteger(1, digest.digest()));
            } catch (Exception e) {
                return null;
            }
        }
    }
}
