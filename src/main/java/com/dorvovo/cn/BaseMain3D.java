/*
 * Hosts the Unity game as an Android activity and connects its native calls to ads, rewarded
 * videos, an optional pay channel and analytics. When isPermssionOk allows it, onCreate builds a
 * splash container, sets up the analytics and ad managers, registers a JniSdkImpl listener with
 * JniUtil, and asks the getPay2 hook for a pay channel, which is kept in pay2. Game requests
 * arrive through the listener's jniPay and jniCall and are routed to watchVideo, callLockAction,
 * callPay or the ad managers. Results go back to the game through payCall and the static result
 * methods, which use JsUtil when it reports JS support and JniUtil otherwise. Lifecycle callbacks
 * forward to pay2, the ad managers and JniUtil, while onStart copies remote switches into the
 * preferences from JniCall.getShare.
 */
package com.dorvovo.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callevex.cross.ExitCrossView;
import com.callevex.exitvideo.ExitVideoListener;
import com.callevex.exitvideo.ExitVideoManager;
import com.callevex.manager.SdkManager;
import com.callevex.manager.topon.RewardLoader;
import com.callevex.nativead.common.ADManager;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.callevex.video.common.VideoADManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayerActivity;
import com.util.AppUtil;
import com.util.JniCall;
import com.util.JniSdkImpl;
import com.util.JniUtil;
import com.util.JsUtil;
import com.zl.properties.ICall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMain3D extends UnityPlayerActivity {
    /**
     * The JniSdkImpl built in initJni and handed to JniUtil.init; it stays null when isPermssionOk
     * stops setup.
     */
    JniCall listener = null;
    /**
     * Optional pay channel from getPay2; it is null with the base hook, so every use is
     * null-guarded and spend then reports failure.
     */
    IPay pay2 = null;
    /**
     * Full-screen container added over the player in onCreate and reused by showSplashByResume; it
     * stays null when setup is skipped, which turns resume splashes off.
     */
    RelativeLayout viewSplash = null;
    /**
     * Millisecond time of creation or of the last resume splash attempt; showSplashByResume counts
     * whole seconds from it.
     */
    long startTimes = 0;
    /**
     * Time of the last accepted video request; watchVideo refuses requests closer than 3000 ms to
     * it.
     */
    private long lastWatchTime = 0;
    private boolean isload = false;
    Bundle savedInstanceState;
    /**
     * True from the moment a video reward result is scheduled until it has been delivered on the
     * UI thread. It is volatile because payCall's worker thread writes and polls it while the UI
     * thread clears it.
     */
    volatile boolean isResult = false;

    /**
     * Created while the activity is constructed, so it runs posted work on that thread's looper.
     * Message 1000 on it is also the 3-second lock shared by callLockAction and callPay.
     */
    Handler handler = new Handler();
    /**
     * True between onResume and onPause; payCall's worker thread polls it, so it is volatile.
     */
    volatile boolean isResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        if (isPermssionOk()) {
            viewSplash = new RelativeLayout(this);
            addSplashLogo();
            initSDK();
            initJni(savedInstanceState);
            initPay();
            initWk();
            addContentView(viewSplash, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            // Set after setup, so the resume-splash interval is counted from the end of onCreate.
            startTimes = System.currentTimeMillis();
        }
    }

    public boolean isOpen() {
        return false;
    }

    /*唤醒*/
    public void initWk() {
    }

    /**
     * delayKill posts this 20000 ms ahead and onResume removes it; its body is empty here.
     */
    Runnable wkRun = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * delayKill posts this 22000 ms ahead to end the activity through kill unless onResume removes
     * it first.
     */
    Runnable dieRun = new Runnable() {
        @Override
        public void run() {
            kill();
        }
    };

    /**
     * Hook that receives every jniAction call from the listener; empty in this class.
     */
    public void jniActionLocal(final int action, String json) {
    }

    /**
     * Hook returning true here; onCreate does all of its setup only when it returns true.
     */
    public boolean isPermssionOk() {
        return true;
    }

    /**
     * Analytics setup comes first (UMConfigure before UMGameAgent), then SdkManager, then the
     * initOtherSDK hook, then the video and native ad managers, and loadSpot runs last, after
     * every manager it might use is set up.
     */
    private void initSDK() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        SdkManager.getInstance().init(this);
        UMGameAgent.init(this);
        UMGameAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
        initOtherSDK();

        VideoADManager.getInstance().init(this);
        ADManager.getInstance().init(this);
        SdkManager.getInstance().loadSpot();
    }

    public void initOtherSDK() {
    }

    /**
     * Plays a rewarded video for actionCode and reports the outcome through payCall. A request
     * within 3000 ms of the last accepted one is refused: the game gets ACTION_AD_WATCH_LOADING
     * and then actionCode, both false, and lastWatchTime stays unchanged. For example, with
     * requests at 0 s, 2 s and 3.5 s, the second is refused and the third plays. Math.abs also
     * refuses a request when the clock has moved back by less than 3 s.
     */
    protected void watchVideo(int actionCode) {
        if (Math.abs(System.currentTimeMillis() - lastWatchTime) < 3000) {
            payCall(JniCall.ACTION_AD_WATCH_LOADING, false);
            payCall(actionCode, false);
            return;
        }
        isload = false;
        // Stamped before loading starts, so a second tap during a slow load is refused too.
        lastWatchTime = System.currentTimeMillis();
        // Each callback shows a toast and reports the result once through payCall; for the watch
        // codes payCall holds that report until the activity has resumed.
        RewardLoader.getInstance().load(BaseMain3D.this, new RewardLoader.IVideoCompleteCb() {
            @Override
            public void playComplete() {
                Toast.makeText(BaseMain3D.this, "播放完成,恭喜获得奖励", Toast.LENGTH_LONG).show();
                payCall(actionCode, true);
            }

            @Override
            public void noPlayComplete() {
                Toast.makeText(BaseMain3D.this, "播放未完成,无法获取奖励", Toast.LENGTH_LONG).show();
                payCall(actionCode, false);
            }
        });
    }

    /**
     * Feed and full-screen interstitial ads are set up before the listener is built. The
     * listener's overrides do all of the request routing, and JniUtil.init registers it last.
     */
    private void initJni(Bundle savedInstanceState) {
        SdkManager.getInstance().initFeedAd(this);
        SdkManager.getInstance().initInterfullAd(this);
        // commit writes synchronously, so these defaults are stored before the listener is
        // registered; initSwitch later overwrites pkg_btn_buy with the remote value.
        JniCall.getShare(this).edit()
                .putBoolean("is_dianxin", false)
                .putBoolean("pkg_btn_buy", true)
                .putBoolean("key_pay_visible", true)
                .commit();
        listener = new JniSdkImpl(BaseMain3D.this) {

            @Override
            public void jniPay(final int actionCode) {
                super.jniPay(actionCode);
                if (actionCode == ACTION_AD_WATCH || actionCode == ACTION_AD_WATCH_NEW) {
                    getAct().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            watchVideo(actionCode);
                        }
                    });
                    return;
                }
                if (actionCode > 10000) {
                    callLockAction(actionCode);
                    return;
                }
                callPay(actionCode);
            }

            @Override
            public void showNativeView(final float top) {
                System.out.println("=====showNativeView native view top:" + top);
                if (Configure.isOpen(getAct(), "isOpen1280")) {
                    getAct().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ADManager.getInstance().loadNativeAD(top / 1280f, 1.0F);
                        }
                    });
                }
            }

            @Override
            public void showPauseAd(final boolean v, float top, final String json) {
                System.out.println("=====showPauseAd isSupportNative:" + v + "  top:" + top);
                Log.e("isSupportNative", "isSupportNative==========" + json);
                getAct().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().showSpot("pause", json);
                    }
                });
            }

            @Override
             public void showResultAd(final boolean v, float top, final String json) {
                System.out.println("=====showResultAd v:" + v + "  json:" + json);
                Log.e("isSupportNative", "showResultAd isSupportNative==========" + json);
                getAct().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().showSpot("result", json);
                    }
                });
            }

            @Override
            public void closeNativeView() {
                System.out.println("=====closeNativeView native view ");
                getAct().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ADManager.getInstance().close();
                    }
                });
            }

            @Override
            public void showOtherSpotsAd(String json) {
                if (Configure.getInt(Configure.act, "otherspot") == 0) {
                    return;
                }
                getAct().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().showSpot();
                    }
                });
            }

            @Override
            public void showSpotsAd(final String json) {
                if (Configure.getInt(Configure.act, "isCustom") == 0) {
                    return;
                }
                getAct().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("json", "jso-n=============" + json);
                        SdkManager.getInstance().HideBanner();
                        SdkManager.getInstance().showFeedAd(json);
                    }
                });
            }

            @Override
            public void closeSpotsAd() {
                if (Configure.getInt(Configure.act, "isCustom") == 0) {
                    return;
                }
                getAct().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().closeCusNative();
                    }
                });
            }

            @Override
            public void callPayBack(int actionCode) {
                if (pay2 != null) {
                    pay2.callPayBack(actionCode);
                }
            }

            @Override
            public void gameMain() {
                if (pay2 != null) {
                    pay2.gameMain();
                }
            }

            @Override
            public void jniCall(int action) {
                if (action == JniCall.ACTION_EXIT_BACK || action == JniCall.ACTION_EXIT) {
                    BaseMain3D.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exitGame();
                        }
                    });
                } else if (action == ACTION_SHARE) {
                    if (Configure.isOpen(getAct(), "closeShare")) {
                        BaseMain3D.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getAct(), "该功能不支持!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    super.jniCall(action);
                } else if (action == ACTION_FEEDBACK) {
                    if (Configure.isOpen(getAct(), "closeFb")) {
                        BaseMain3D.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getAct(), "该功能不支持!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    super.jniCall(action);
                } else if (action == ACTION_SHARE_SUCCESS) {
                    BaseMain3D.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAbout();
                        }
                    });
                } else if (action == JniCall.ACTION_MORE) {
                    if (pay2 != null) {
                        pay2.more(getAct());
                    } else {
                        super.jniCall(action);
                    }
                } else if (addControll(action)) {
                } else {
                    super.jniCall(action);
                }
            }

            @Override
            public void jniAction(int action, String value) {
                jniActionLocal(action, value);
            }
        };
        // The listener is registered only after it is fully built; the 1 is passed through as
        // given.
        JniUtil.init(listener, savedInstanceState, 1);
    }

    /**
     * Returns true when it has taken the action: the pause and result codes show the matching
     * interstitial, and the banner codes show or close the banner. The work is posted to the UI
     * thread, so true only means the code was recognised. Any other code returns false, and
     * jniCall then falls through to the base handler.
     */
    public boolean addControll(final int action) {
        if (action == JniCall.ACTION_AD_PAUSE || action == JniCall.ACTION_AD_RESULT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (action == JniCall.ACTION_AD_PAUSE) {
                        SdkManager.getInstance().showSpot("pause");
                    } else if (action == JniCall.ACTION_AD_RESULT){
                        SdkManager.getInstance().showSpot("result");
                    }
                }
            });
            return true;
        } else if (action == JniCall.ACTION_BANNER_SHOW || action == JniCall.ACTION_BANNER_HIDE || action == JniCall.ACTION_BANNER_HIDE0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (action == JniCall.ACTION_BANNER_SHOW) {
                        SdkManager.getInstance().showBanner();
                    } else if (action == JniCall.ACTION_BANNER_HIDE || action == JniCall.ACTION_BANNER_HIDE0) {
                        SdkManager.getInstance().closeBanner();
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void addBanner() {
        SdkManager.getInstance().showBanner();
    }

    /**
     * Subclass hook for a pay channel. With null, as here, every spend fails and exitback falls
     * back to Configure.exitAd.
     */
    public IPay getPay2() {
        return null;
    }


    /**
     * Called once from onCreate after initJni, so the listener's pay2 checks see the channel from
     * then on.
     */
    public void initPay() {
        pay2 = getPay2();
        if (pay2 != null) {
            pay2.init();
        }
    }

    /**
     * Delivers a result to the game on the UI thread. For the two watch codes it first waits on a
     * new thread, then delivers 1000 ms later through handler. Every other code, including the
     * loading code sent by watchVideo, is posted at once.
     */
    protected void payCall(final int actionCode, final boolean result) {
        if (actionCode == JniCall.ACTION_AD_WATCH || actionCode == JniCall.ACTION_AD_WATCH_NEW) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Busy-waits in 300 ms steps until the activity has resumed (isResumed set in
                    // onResume) or another result is already in flight, so the reward result is
                    // not delivered while the game is still paused behind the video.
                    while (!isResumed && !isResult) {
                        try {
                            Log.d("", "====gamepause==video=====flag:" + result);
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Set before the delayed delivery, so a second waiting thread leaves its loop
                    // at once instead of waiting for resume; it is cleared only after
                    // payResultCall has run.
                    isResult = true;
                    // handler moves delivery off the worker thread; after 1000 ms, runOnUiThread
                    // runs the call directly when the handler's looper is the main one.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payResultCall(actionCode, result, "pay result");
                                    isResult = false;
                                }
                            });
                        }
                    }, 1000);
                }
            }.start();
            return;
        }

        BaseMain3D.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payResultCall(actionCode, result, "pay result");
            }
        });
    }

    /**
     * Uses message 1000 as a 3000 ms lock shared with callPay: while it is pending, a lock or pay
     * request is dropped without any reply. Code 10002 opens the rate flow and reports success at
     * once, and 10003 spends through the pay channel and reports the outcome. Other codes above
     * 10000 only take the lock.
     */
    protected void callLockAction(final int actionCode) {
        // The message carries no work; only its presence marks the lock. A request at 0 s blocks
        // another at 2 s but not one at 3.5 s.
        if (handler.hasMessages(1000)) {
            return;
        }
        handler.sendEmptyMessageDelayed(1000, 3000);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (actionCode == 10002) {
                    Configure.toRate(BaseMain3D.this, false);
                    payCall(actionCode, true);
                    return;
                } else if (actionCode == 10003) {
                    spend(actionCode, new ICall() {
                        @Override
                        public void call(Activity activity, boolean result, String paytype, int action, String value1, String value2, String value3, String value4) {
                            if (result) {
                                // The analytics event name carries the code, for example
                                // action_10003, and is sent only on success.
                                MobclickAgent.onEvent(BaseMain3D.this, "action_" + actionCode);

                                payCall(actionCode, true);
                                // The ICall may run on a thread without a looper, and
                                // Toast.makeText needs one on the thread that calls it.
                                if (Looper.myLooper() == null) {
                                    Looper.prepare();
                                }
                                Toast.makeText(BaseMain3D.this, "恭喜,解锁成功!", Toast.LENGTH_LONG).show();
                            } else {
                                payCall(actionCode, false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 支付
     *
     * @param actionCode
     */
    private void callPay(final int actionCode) {
        // Shares the 3000 ms lock with callLockAction, so a pay request within 3 s of any earlier
        // lock or pay request is dropped and gets no result.
        if (handler.hasMessages(1000)) {
            return;
        }
        handler.sendEmptyMessageDelayed(1000, 3000);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome goes through payCallResult, not payCall, so the wait for resume does
                // not apply, and on the JS path only the action code is sent.
                spend(actionCode, new ICall() {
                    @Override
                    public void call(Activity activity, boolean result, String paytype, int action, String value1, String value2, String value3, String value4) {
                        if (result) {
                            // The event is named after the code, for example action_5 for code 5,
                            // and only successes are counted.
                            MobclickAgent.onEvent(BaseMain3D.this, "action_" + actionCode);
                        }
                        // A success, or a failed or cancelled spend, goes straight to the game.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payCallResult(actionCode, result);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Hook called in onCreate after viewSplash is created and before it is added to the window;
     * empty here.
     */
    public void addSplashLogo() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pay2 != null) {
            pay2.onAttachedToWindow();
        }
    }

    /**
     * Chooses the exit flow from Configure.isOpenExitAd, which is read again for each branch. 1
     * shows Configure's exit ad, 2 shows the exit cross view, which finishes on exit, and 3 loads
     * an exit video, shows it when ready and falls back to exitback on failure or when the video
     * ends. Any other value goes straight to exitback.
     */
    public void exitGame() {
        if (Configure.isOpenExitAd(this) == 1) {
            Configure.exitAd(this, false);
        } else if (Configure.isOpenExitAd(this) == 2) {
            ExitCrossView.getInstance(this).showExitCross(new ExitCrossView.OnExitClick() {
                @Override
                public void exit() {
                    BaseMain3D.this.finish();
                }
            });
        } else if (Configure.isOpenExitAd(this) == 3) {
            ExitVideoManager.getInstance().loadExitVideo(this).loadvideo(new ExitVideoListener() {
                @Override
                public void onAdReady() {
                    ExitVideoManager.getInstance().loadExitVideo(BaseMain3D.this).showAd();
                }

                @Override
                public void onAdFailed() {
                    exitback();
                }

                @Override
                public void onVideoEnd() {
                    exitback();
                }
            });
        } else {
            exitback();
        }
    }

    /**
     * With a pay channel, its exit listener decides: exit finishes the activity after 150 ms, and
     * cancel keeps the game running. Without one, Configure.exitAd handles the exit.
     */
    private void exitback() {
        Configure.getChannel(this);
        if (pay2 != null) {
            pay2.exit(new ExitListener() {
                @Override
                public void exit() {
                    // A new Handler binds to the calling thread's looper, so the channel must call
                    // exit on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseMain3D.this.finish();
                        }
                    }, 150
                    );
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            Configure.exitAd(this, false);
        }
    }

    /**
     * Every spend goes through here, so callPay and callLockAction always get exactly one ICall
     * reply, either from the channel or from the failure branch.
     */
    void spend(int actionCode, ICall call) {
        if (pay2 != null) {
            pay2.action(actionCode, call);
        } else {
            // No pay channel: the spend fails.
            call.call(this, false, null, actionCode, null, null, null, null);
        }
    }

    /**
     * Sends 1 or 0 to JS when JsUtil supports it, and otherwise to native through _callCJson;
     * reason is not passed on.
     */
    public static void payResultCall(int actionCode, boolean result, String reason) {
        if (JsUtil.isSuportJs()) {
            JsUtil.callJs(actionCode, result ? 1 : 0);
            return;
        }
        JniUtil._callCJson(actionCode, result ? 1 : 0);
    }

    /**
     * The native path reports state 2 for this case, while the JS path sends only the action code.
     */
    public static void payResultByLost(int actionCode) {
        if (JsUtil.isSuportJs()) {
            JsUtil.callJs(actionCode);
            return;
        }
        JniUtil.callpayJson(actionCode, 2);
    }

    /**
     * Routes like payResultCall, but the native path uses callpayJson and the JS path sends no
     * result flag.
     */
    public static void payCallResult(int actionCode, boolean result) {
        if (JsUtil.isSuportJs()) {
            JsUtil.callJs(actionCode);
            return;
        }
        JniUtil.callpayJson(actionCode, result ? 1 : 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first, so any payCall thread that starts from here on waits until the next
        // onResume.
        isResumed = false;
        JniUtil.onPause();
        UMGameAgent.onPause(this);
        if (pay2 != null) {
            pay2.onPause();
        }
        VideoADManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        JniUtil.onResume();
        UMGameAgent.onResume(this);
        if (pay2 != null) {
            pay2.onResume();
        }
        boolean isShow = showSplashByResume();
        handler.removeCallbacks(wkRun);
        handler.removeCallbacks(dieRun);

        isResumed = true;
        VideoADManager.getInstance().onResume();

        if (!isShow) {
            mUnityPlayer.resume();
        }

        SdkManager.getInstance().onResume();
    }

    /**
     * Shows a splash ad on resume only when viewSplash exists, the ad_resume switch is on, and
     * showTime whole seconds have passed since startTimes. A resumeTime below 30 becomes 10, so 20
     * gives 10 s and 45 gives 45 s; integer division means 9.9 s counts as 9. Any exception is
     * swallowed and counted as not shown.
     */
    protected boolean showSplashByResume() {
        int showTime = Configure.getInt(this, "resumeTime");
        if (showTime < 30) {
            showTime = 10;
        }
        boolean isShow = false;
        try {
            if (viewSplash != null && (System.currentTimeMillis() - startTimes) / 1000 >= showTime) {
                if (Configure.isOpen(this, "ad_resume")) {
                    if (viewSplash.getChildCount() > 0) {
                        viewSplash.removeAllViews();
                    }
                    // Reset before showing, so the next resume splash needs a full new interval
                    // even when showSplash returns false.
                    startTimes = System.currentTimeMillis();
                    isShow = SdkManager.getInstance().showSplash(viewSplash);
                }
            }
        } catch (Exception e) {
        }
        return isShow;
    }

    @Override
    public void onStart() {
        super.onStart();
        initSwitch();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pay2 != null) {
            pay2.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (pay2 != null) {
            pay2.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        kill();
    }

    /**
     * super.finish is requested first; exceptions from the cleanup calls that follow are
     * swallowed, so they cannot stop the finish.
     */
    void kill() {
        super.finish();
        try {
            JniUtil.onFinish();
            SdkManager.getInstance().onDestory();
            UMGameAgent.onKillProcess(this);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the app to the home screen, then runs wkRun at 20 s and dieRun at 22 s. Removing both
     * first keeps only one pair pending, and returning before 22 s lets onResume cancel them, so
     * the activity survives.
     */
    void delayKill() {
        handler.removeCallbacks(wkRun);
        handler.removeCallbacks(dieRun);
        handler.postDelayed(wkRun, 20000);
        handler.postDelayed(dieRun, 22000);
        try {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            this.startActivity(home);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The video manager is told first; then back always leads to the exit flow, after
        // dispatchKeyEvent has had the chance to close an open feed ad.
        VideoADManager.getInstance().onBackPressed();
        exitGame();//取消默认回退键
    }

    /**
     * When online, a worker thread polls once a second, for about 5 s, for serverVersion above -1,
     * then copies remote switches into the JniCall preferences and calls putSwitch. When offline,
     * only putSwitch runs, directly on the calling thread.
     */
    private void initSwitch() {
        if (Utils.isNetworkAvailable(this)) {
            new Thread() {
                @Override
                public void run() {
                    int writeCount = 0;
                    long elapsed = 0;
                    // Each pass sleeps 1000 ms and adds 1000 to elapsed. With config ready from
                    // the start, writes happen at 0 and 1000 and the second write ends the loop.
                    // If config is first ready at 3000, there is one write and then a break. If it
                    // is never ready, six passes run and the loop stops once elapsed reaches 6000.
                    do {
                        int ver = Configure.getInt(BaseMain3D.this, "serverVersion");
                        if (ver > -1) {
                            writeCount++;
                            SharedPreferences sp = JniCall.getShare(BaseMain3D.this);

                            boolean isshowpkg = getBooleanV("is_showpackage", true);
                            boolean btn_buy = getBooleanV("pkg_btn_buy", true);
                            boolean key_exchange = Configure.isOpen(BaseMain3D.this, "exchangeVisible");
                            boolean key_freegold = getBooleanV("freegold_visible", false);
                            boolean key_luckypkg = getBooleanV("luckypkg_isshow", false);

                            // Stays 2 when the param is missing or is not an integer.
                            int showpkg_rate = 2;
                            try {
                                String value = Configure.getConfigParams(BaseMain3D.this, "showpkg_rate");
                                showpkg_rate = Integer.parseInt(value);
                            } catch (Exception e) {
                            }
                            int index = Configure.getInt(BaseMain3D.this, "activitIndex");
                            int interval = Configure.getInt(BaseMain3D.this, "rInterval");
                            // Floored at 3, so a configured 0 or 1 is stored as 3.
                            if (interval < 3) {
                                interval = 3;
                            }
                            sp.edit()
                                    .putBoolean("base_pay", true)
                                    .putBoolean("base_showpackage", isshowpkg)
                                    .putBoolean("key_exchange_visible", key_exchange)
                                    .putBoolean("key_freegold_visible", key_freegold)
                                    .putBoolean("key_luckypkg_isshow", key_luckypkg)
                                    .putBoolean("key_title_debug", Configure.isOpen(BaseMain3D.this, "isDebug"))
                                    .putInt("key_rate_interval", interval)
                                    .putInt("key_startIndex", index)
                                    .putBoolean("pkg_btn_buy", btn_buy)
                                    .putInt("showpkg_rate", showpkg_rate)
                                    .commit();
                            // Runs after this commit, so config entries with the same lkey, such
                            // as key_startIndex, overwrite the values above.
                            putSwitch(sp);

                            if (elapsed > 1000) {
                                break;
                            }
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsed += 1000;
                    } while (elapsed <= 5000 && writeCount <= 1);
                }
            }.start();
        } else {
            putSwitch(JniCall.getShare(BaseMain3D.this));
        }
    }

    /**
     * Reads a JSON array from game_config.dat; each entry maps a remote key rkey to a local
     * preference lkey, typed by dtype. "int" uses Configure.getInt with dvalue as the fallback
     * when it returns -1, and "string" uses the config string with dvalue as the fallback when it
     * is blank. Any other or missing dtype stores Configure.isOpen(rkey) as a boolean. All writes
     * share one editor committed at the end, so a JSONException on any entry drops the whole
     * batch.
     */
    public void putSwitch(SharedPreferences sp) {
        String json = AppUtil.getData(this, "game_config.dat");
        try {
            JSONArray array = new JSONArray(json);
            SharedPreferences.Editor editor = sp.edit();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = array.getJSONObject(i);
                String lkey = jo.getString("lkey");
                String rkey = jo.getString("rkey");
                String dtype = "";
                if (!jo.isNull("dtype")) {
                    dtype = jo.getString("dtype");
                }
                String dvalue = "";
                if (!jo.isNull("dvalue")) {
                    dvalue = jo.getString("dvalue");
                }
                if (dtype.equals("int")) {
                    int rvalue = Configure.getInt(this, rkey);
                    // For example, -1 with dvalue "5" stores 5, while an empty or non-numeric
                    // dvalue leaves -1 stored.
                    if (rvalue == -1) {
                        try {
                            rvalue = Integer.parseInt(dvalue);
                        } catch (Exception e) {
                        }
                    }
                    editor.putInt(lkey, rvalue);
                } else if (dtype.equals("string")) {
                    String rvalue = Configure.getConfigParams(this, rkey);
                    if ("".equals(rvalue.trim())) {
                        rvalue = dvalue;
                    }
                    editor.putString(lkey, rvalue);
                } else {
                    boolean rvalue = Configure.isOpen(this, rkey);
                    editor.putBoolean(lkey, rvalue);

                    // Checked inside the boolean branch, so key_startIndex is forced to 20 only
                    // when at least one boolean entry exists, and only while isShowRate is off or
                    // isAudit is on.
                    if (!Configure.isOpen(this, "isShowRate") || Configure.isOpen(this, "isAudit")) {
                        editor.putInt("key_startIndex", 20);
                    }
                }
            }
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a config param as a boolean; parseBoolean gives true only for "true" in any letter
     * case, and defaultValue is returned when reading the param throws.
     */
    boolean getBooleanV(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            String value = Configure.getConfigParams(this, key);
            result = Boolean.parseBoolean(value);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            View view = findViewById(SdkManager.FEED_ID);
            if (view != null) {
                ViewGroup feedView = (ViewGroup) view;
                if (feedView.getChildCount() > 0) {
                    feedView.removeAllViews();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 移动图片到相册
     *
     * @param path
     * @return
     */
    public boolean moveFileToAlbum(String path, String albumName) {
        // Uses this activity as the context and returns whatever AppUtil reports.
        return AppUtil.moveFileToAlbum(BaseMain3D.this, path, albumName);
    }
}
