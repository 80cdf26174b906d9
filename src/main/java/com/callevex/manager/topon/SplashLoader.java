/*
 * Launch activity that puts a splash ad behind a privacy agreement and a runtime-permission step,
 * then leaves for the next screen. onCreate adds a full-screen container and reads the intent's
 * type. initProtocol shows the protocol dialog or goes straight to handleRuntimePermission, which
 * starts the ad SDKs and asks for permissions unless they were asked within 48 hours, and then
 * calls load. load builds the GMSplashAd; its load callback shows the ad in the container, and its
 * show listener reports show and click events. Failure, timeout, skip, dismiss and a disabled
 * splash all end in jumpToMainActivity, which relies on needJump from onResume and onPause to wait
 * until the activity is in front.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.callevex.manager.RecordAd;
import com.callevex.manager.TopOnSdk;
import com.callevex.protocol.MyProtocolDialog;
import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.sntech.ads.SNAdSdk;
import com.sntech.ads.api.event.SNEvent;
import com.tencent.bugly.Bugly;
import com.dorvovo.cn.CmgameApplication;
import com.dorvovo.cn.GameMain;
import com.xy.httpreq.Action;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.utils.PermissionPresenter;
import com.xy.utils.SpUtils;

import java.util.Calendar;

public class SplashLoader extends Activity {
    private static String TAG = SplashLoader.class.getName();


    private GMSplashAd splashAd;
    private LinearLayout container;
    private GMSplashAdListener mSplashAdListener;
    private GMSplashAdLoadCallback mGMSplashAdLoadCallback;

    boolean needShowSplashAd;

    /**
     * 1 marks a restart; 0, the default, marks a first launch. Only a first launch initialises
     * Bugly in load and starts GameMain on exit.
     */
    private int type = 0;
    /**
     * Passed to every AdReqUtils record so requests, shows and clicks are told apart by launch
     * kind.
     */
    private AdType location = AdType.unknown;
    boolean permissionAskedRecently = false;
    /**
     * splashId and mAdUnitId hold the same splash id; load re-reads it into both before
     * requesting.
     */
    private String splashId = Configure.getIdModel(TopOnSdk.TAG).getSpsid();
    private SNEvent.AdPlatform adPlatform = SNEvent.AdPlatform.CSJ;
    private String mAdUnitId = Configure.getIdModel(TopOnSdk.TAG).getSpsid();
    /**
     * Set after a show is reported to SNAdSdk and cleared by the first reported click, so repeated
     * clicks on one show send one SNAdSdk click.
     */
    boolean isShow = false;
    /**
     * Ensures startActivity runs at most once, even if several end callbacks or a resume reach
     * jumpToMainActivity.
     */
    boolean hasHandleJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Fade transition; any exception is ignored so onCreate carries on.
        try {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {

        }

        super.onCreate(savedInstanceState);
        container = new LinearLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Must be added before load runs, because load sizes it through getLayoutParams, which is
        // set by this call.
        addContentView(container, params);

        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            location = AdType.onRestart;
        } else {
            location = AdType.first;
        }

        initProtocol();

    }


    /**
     * A config value isprotocol of 1 records agreement and skips the dialog. Otherwise the dialog
     * appears only while getIsAgreeProtocol is false; cancel finishes the activity and sure
     * continues to the permission step.
     */
    private void initProtocol() {
        boolean isprotocol = false;
        SharedInfoService sharedInfoService = SharedInfoService.getInstance(this);
        if (Configure.getInt(this, "isprotocol") == 1) {
            isprotocol = true;
        }else {
            isprotocol = false;
        }

        if (!isprotocol) {
            if (!sharedInfoService.getIsAgreeProtocol()) {
                MyProtocolDialog myProtocolDialog = new MyProtocolDialog(this, false, new MyProtocolDialog.dialogClick() {
                    @Override
                    public void oncancel() {
                        finish();
                    }

                    @Override
                    public void sure() {
                        handleRuntimePermission();
                    }
                });
                myProtocolDialog.show();

            } else {
                handleRuntimePermission();
            }
        } else {
            sharedInfoService.setIsAgreeProtocl(true);
            handleRuntimePermission();
        }
    }

    /**
     * Runs only after agreement, since the ad SDK and event reporting are started here and not
     * before.
     */
    private void handleRuntimePermission() {

        //同意隐私协议并初始化广告
        SNAdSdk.updatePrivacyAgreed(this,true);
        GMAdManagerHolder.init(this);
        initListener();

        AdReqUtils.getInstance().setEventsOther(Action.activity, Action.splash);
        if (SpUtils.getBoolean(CmgameApplication.mContext, "httpislogin")) {
            SNAdSdk.getEventManager().onUserEvent(SNEvent.UserEvent.LOGIN);
        }

        // Millisecond time of the last prompt, 0 if never stored. Example: a prompt 10 h ago gives
        // a difference of 36,000,000 ms, below the 172,800,000 ms window, so load runs without
        // asking; after 49 h the prompt is shown again.
        long permissionTime = (long) SpUtils.getKey(CmgameApplication.mContext, "permisstime", 0L);


        Log.e("SplashLoader", (Calendar.getInstance().getTime().getTime() - permissionTime) + "isprotocol========" + permissionTime);

        // 48 小时内已请求过权限则直接加载
        if (permissionTime > 0 && Calendar.getInstance().getTime().getTime() - permissionTime < (48 * 60 * 60 * 1000L)) {
            permissionAskedRecently = true;
            load();
        } else {
            // The time is stored before asking, so any launch within 48 hours skips the prompt
            // whatever the user chose.
            SpUtils.put(CmgameApplication.mContext, "permisstime", Calendar.getInstance().getTime().getTime());
            // load runs on both success and failure, so denied permissions still lead to the
            // splash.
            PermissionPresenter.getInstance().init(new PermissionPresenter.PermissionView() {
                @Override
                public void onAuthSuccess() {
                    load();
                }

                @Override
                public void onAuthFailure(String[] permissions) {
                    load();
                }
            }).addPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .addPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    .addPermission(android.Manifest.permission.READ_PHONE_STATE)
                    .requestPermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so PermissionPresenter can call onAuthSuccess or onAuthFailure.
        PermissionPresenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void initListener() {

        mGMSplashAdLoadCallback = new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.e(TAG, "load splash ad error : " + adError.code + ", " + adError.message);
                if (splashAd != null) {
                    Log.e(TAG, "load splash ad " + splashAd.getAdLoadInfoList());
                }
                jumpToMainActivity();

            }

            @Override
            public void onSplashAdLoadSuccess() {
                Log.e(TAG, "load splash ad success ");
                //加载广告成功 展示广告
                splashAd.showAd(container);

            }

            // A load slower than the slot's timeout skips the ad the same way.
            @Override
            public void onAdLoadTimeout() {
                jumpToMainActivity();
            }
        };
        mSplashAdListener = new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
                RecordAd.record(SplashLoader.this, RecordAd.Type.Splash, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.splash, AdType.onclick, location, null,
                        splashId);

                // RecordAd and AdReqUtils above log every click. SNAdSdk gets a click only after a
                // reported show, using the network slot id if present and otherwise the splash id.
                if (isShow && splashAd.getShowEcpm() != null && splashAd.getShowEcpm().getAdnName() != null) {
                    if (splashAd.getShowEcpm() != null && !TextUtils.isEmpty(splashAd.getShowEcpm().getAdNetworkRitId())) {
                        SNAdSdk.getEventManager().onAdClick(adPlatform, splashAd.getShowEcpm().getAdNetworkRitId());
                    } else {
                        SNAdSdk.getEventManager().onAdClick(adPlatform, mAdUnitId);
                    }

                    isShow = false;
                }
                //广告被点击回调
            }

            @Override
            public void onAdShow() {
                //广告显示回调
                RecordAd.record(SplashLoader.this, RecordAd.Type.Splash, RecordAd.Action.show);
                AdReqUtils.getInstance().setRecord(AdType.splash, AdType.show, location, null,
                        splashId);

                // Network names are lowercased before matching. An unmatched name keeps the
                // previous adPlatform, which starts as CSJ.
                if (splashAd.getShowEcpm() != null && splashAd.getShowEcpm().getAdnName() != null) {

                    if (splashAd.getShowEcpm().getAdnName().toLowerCase().equals("pangle")) {
                        adPlatform = SNEvent.AdPlatform.CSJ;
                    } else if (splashAd.getShowEcpm().getAdnName().toLowerCase().contains("gdt")
                            || splashAd.getShowEcpm().getAdnName().toLowerCase().contains("ylh")) {
                        adPlatform = SNEvent.AdPlatform.YLH;
                    } else if (splashAd.getShowEcpm().getAdnName().toLowerCase().equals("ks")) {
                        adPlatform = SNEvent.AdPlatform.KUAISHOU;
                    } else if (splashAd.getShowEcpm().getAdnName().toLowerCase().equals("baidu")) {
                        adPlatform = SNEvent.AdPlatform.BQT;
                    }

                    // Stays 0 for an empty or "null" price string; otherwise it is parsed, so
                    // "8.0" gives 8.0.
                    double ecpm = 0;

                    if (splashAd.getShowEcpm() != null && !TextUtils.isEmpty(splashAd.getShowEcpm().getPreEcpm()) && !splashAd.getShowEcpm().getPreEcpm().equals("null"))
                        ecpm = Double.parseDouble(splashAd.getShowEcpm().getPreEcpm());

                    if (splashAd.getShowEcpm() != null && !TextUtils.isEmpty(splashAd.getShowEcpm().getAdNetworkRitId())) {
                        SNAdSdk.getEventManager().onAdShow(adPlatform, splashAd.getShowEcpm().getAdNetworkRitId(), ecpm);
                    } else {
                        SNAdSdk.getEventManager().onAdShow(adPlatform, mAdUnitId, ecpm);

                    }

                    isShow = true;
                }

            }

            @Override
            public void onAdShowFail(AdError adError) {
                Log.d(TAG, "onAdShowFail");
                //广告展示失败回调
                Log.e("=====开屏错误", "onAdFailed" + adError.toString());

                RecordAd.record(SplashLoader.this, RecordAd.Type.Splash, RecordAd.Action.fail);
                String nativeid = Configure.getIdModel(TopOnSdk.TAG).getNativeid();
                if (nativeid != null && !nativeid.equals("")) {
                    jumpToMainActivity();

                } else {
                    jumpToMainActivity();
                }

            }

            @Override
            public void onAdSkip() {
                //广告跳过回调
                Log.d(TAG, "onAdSkip");

                jumpToMainActivity();
            }

            @Override
            public void onAdDismiss() {
                Log.d(TAG, "onAdDismiss");

                jumpToMainActivity();
                //广告消失回调
            }
        };

    }


    /**
     * Reached from the permission step, either directly within the 48-hour window or from the
     * PermissionPresenter callbacks.
     */
    public void load() {
        // A fresh install's config may arrive after this activity was made, so the id is read now.
        splashId = mAdUnitId = Configure.getIdModel(TopOnSdk.TAG).getSpsid();

        // Bugly is set up only on a first launch. Any failure reading meta values or initialising
        // is ignored so the splash still loads.
        if (type == 0) {
            try {
                String umengChannel = (String) Configure.getMetaByKeyO(SplashLoader.this, "LIEYOU_UMENG_CHANNEL");

                String topOnAppKey = (String) Configure.getMetaByKeyO(SplashLoader.this, "TapOn_AppKey");
                String buglyId = (String) Configure.getMetaByKeyO(SplashLoader.this, "BUGLY_APPID");

                // 配置bugly
                Bugly.init(getApplicationContext(), buglyId, false);
            } catch (Exception ignored) {
            }
        }

        boolean isOpenIndex = Configure.isOpenIndex(this);
        // With the splash turned off in config, leaves at once without creating an ad.
        if (!isOpenIndex) {
            jumpToMainActivity();
            return;
        }

        ViewGroup.LayoutParams params = container.getLayoutParams();

        // Locks the screen to the orientation it started in, either way round. In landscape the
        // container gets explicit pixel width and height; in portrait only the width is set and
        // the height stays MATCH_PARENT.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            params.width = getResources().getDisplayMetrics().widthPixels;

            params.height = getResources().getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            params.width = getResources().getDisplayMetrics().widthPixels;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            params.width = getResources().getDisplayMetrics().widthPixels;
        }

        // The listener is attached before loadAd so that show and click callbacks reach
        // mSplashAdListener.
        splashAd = new GMSplashAd(this, mAdUnitId);// 此处的adunitid为开屏广告对应id
        splashAd.setAdSplashListener(mSplashAdListener);

        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(SplashLoader.this), UIUtils.getScreenHeight(SplashLoader.this))
                .setSplashPreLoad(true)//是否是预加载模式。
                .setMuted(false)//是否关闭视频播放时的声音
                .setVolume(1.0f)//设置开屏广告音乐音量
                .setTimeOut(5 * 1000)//超时时间，毫秒
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build();
        // 获取开屏的网络请求信息，返回值未使用
        SplashUtils.getGMNetworkRequestInfo();
        // A load that takes longer than the slot's 5,000 ms timeout ends in onAdLoadTimeout.
        splashAd.loadAd(adSlot, mGMSplashAdLoadCallback);

        RecordAd.record(SplashLoader.this, RecordAd.Type.Splash, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.splash, AdType.request, location, null,
                splashId);
    }

    /**
     * Proceeds only while needJump is true. A call while paused only sets the flag and returns;
     * the next onResume sees it and calls again, and that call goes through. Example: the ad is
     * dismissed while the user is away, the first call only flags, and returning to the app does
     * the jump. A restart splash (type 1) only finishes.
     */
    public void jumpToMainActivity() {

        if (!needJump) {
            needJump = true;
            return;
        }

        if (!hasHandleJump) {
            hasHandleJump = true;
            if (type == 0) {
                startActivity(new Intent(SplashLoader.this, GameMain.class));
            }
        }
        finish();
    }

    /**
     * False before the first onResume and while paused; true while resumed.
     */
    boolean needJump;
    boolean inForeground;

    @Override
    protected void onResume() {
        super.onResume();

        inForeground = true;

        // Carries out a jump that was deferred while the activity was paused.
        if (needJump) {
            jumpToMainActivity();
        }
        // Set after the check, so the first resume only arms the flag and does not jump by itself.
        needJump = true;

        if (needShowSplashAd) {
            needShowSplashAd = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
        // Cleared so that an end callback arriving while paused waits for the next resume.
        needJump = false;
    }

    @Override
    public void finish() {

        // Gives the exit the same fade transition as onCreate; any exception is ignored so finish
        // still runs.
        try {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception ignored) {

        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the splash ad, which may still exist if the activity ends before an end
        // callback.
        if (splashAd != null) {
            splashAd.destroy();
        }

        super.onDestroy();
    }
}
