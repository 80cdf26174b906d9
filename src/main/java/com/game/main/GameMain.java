/*
 * Runs the game's main 3D screen and enforces real-name checks at creation. On creation it adds a
 * floating view and an audit view, schedules a reward-video ad and, unless the remote game config
 * turns checks off, reads the stored "idcard" value. A value of 0 or 1 starts a server query whose
 * result is stored back and may open the certification or under-age dialog; 3 goes to a play-time
 * check. A failed query and the delayed play-time message both pass through one shared handler,
 * whose message code picks the dialog. Back-key presses are also reported to a static listener.
 */
package com.game.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.callevex.sdk.Configure;
import com.dorvovo.cn.BaseMain3D;
import com.dorvovo.cn.IPay;
import com.callevex.video.topon.TopOnRewardVideoContainer;
import com.xy.act.CertificationDialog;
import com.xy.customview.ViewUtils;
import com.xy.floatview.FloatUtils;
import com.xy.httpreq.Action;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.HttpReqUtils;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.SpUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class GameMain extends BaseMain3D {
    /**
     * Static, so one listener is shared by every instance; setOnback replaces it, and null means
     * no listener is told.
     */
    public static onback onback;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // From Android P the window may extend into the display cutout on the short edges, so the
        // game fills notched screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        FloatUtils.addFloat(this);

        ViewUtils.setAuditview(this);
        AdReqUtils.getInstance().setEventsOther(Action.activity, Action.gamemain);
        // Posted on the looper of the thread running onCreate, so the ad starts one second after
        // creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TopOnRewardVideoContainer.AutoAd(GameMain.this);
            }
        }, 1000);
        // Defaults to true, so a missing config, a missing key or any parse error still enforces
        // the checks; only an explicit false skips them.
        boolean isVerified = true;
        try {
            isVerified = HttpjsonUtils.getInstance().getGameConfig().getBoolean("isVerified");
        } catch (Exception e) {

        }
        if (isVerified) {
            Log.d("TAG", "onCreate: isVerified:" + isVerified);
            // 0: 未认证, 1: 已认证, 3: 未成年
            if (SpUtils.getInt(this, "idcard")==0||SpUtils.getInt(this, "idcard")==1) {
                queryCertification();
            }else if (SpUtils.getInt(this, "idcard")==3){
                    checkPlayTime();

            }
        }

    }

    /**
     * A minor may play only on Friday, Saturday or Sunday during the
     * 20:00 hour. At any other time the block dialog shows at once.
     */
    private void checkPlayTime() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is compared with the named day constants, so the test does not depend on
        // which day the locale starts the week with.
        if(dayOfWeek == Calendar.FRIDAY || dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY){
            if (calendar.get(Calendar.HOUR_OF_DAY) == 20){
                // Example: at 20:30 on a Saturday, cutoffTime is 21:55 the same day, so delay is
                // 85 minutes before the message fires.
                long nowTime = calendar.getTime().getTime();
                calendar.set(Calendar.HOUR_OF_DAY, 21);
                calendar.set(Calendar.MINUTE, 55);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long cutoffTime = calendar.getTimeInMillis();// 当天21:55的毫秒数
                long delay = cutoffTime - nowTime;
                Log.e("===============", nowTime + "==" + delay + "==" + cutoffTime);
                // 801 is not 291, so the handler answers it with showUnderAgeDialog.
                handler.sendEmptyMessageDelayed(801, delay);
            }else {
                showUnderAgeDialog();
            }
        }else {
            showUnderAgeDialog();
        }

    }

    private void showUnderAgeDialog() {
        // Nothing is shown when Configure reports "isCertification" as open.
        if (!Configure.isOpen(this, "isCertification")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so back or an outside tap cannot dismiss it; one of the two buttons
            // must be used.
            builder.setCancelable(false);
            builder.setTitle("未成年");
            builder.setMessage("根据国际相关法规新规定，未成年账号不可提供游戏服务。");
            builder.setNegativeButton("重新认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CertificationDialog certification = new CertificationDialog(GameMain.this);
                    certification.show();
                }
            });
            builder.setPositiveButton("??????", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finish closes this screen, and System.exit then ends the whole process.
                    finish();
                    System.exit(0);
                }
            });
            builder.create().show();
        }
    }


    /**
     * Built as a field, so it binds to the looper of the thread constructing the activity, which
     * lets callbacks from other threads show dialogs through it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 291: 认证查询失败
            if (msg.what== 291){
                CertificationDialog certification = new CertificationDialog(GameMain.this);
                certification.show();
            }else {
                showUnderAgeDialog();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });



    /**
     * Asks the server for the certification state and stores the result under "idcard". An
     * authenticationStatus of 2 or 3, a non-200 code or any parse error stores 0 and opens the
     * certification dialog. Otherwise 1 is stored first, then overwritten with 3 for a minor
     * (isAdult 0, which also shows the under-age dialog) or 2 for an adult.
     */
    private void queryCertification() {

        AdReqUtils.getInstance().setAuthenticationQuery(new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("===============", response + "==");

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object.getInt("authenticationStatus") == 2 || object.getInt("authenticationStatus") == 3) {
                            SpUtils.put(GameMain.this,"idcard",0);
                            CertificationDialog certification = new CertificationDialog(GameMain.this);
                            certification.show();
                        } else {
                            SpUtils.put(GameMain.this,"idcard",1);
                            if (object.getInt("isAdult") == 0) {
                                showUnderAgeDialog();
                                SpUtils.put(GameMain.this,"idcard",3);
                            } else {
                                SpUtils.put(GameMain.this,"idcard",2);
                            }
                        }
                    } else {
                        SpUtils.put(GameMain.this,"idcard",0);
                        CertificationDialog certification = new CertificationDialog(GameMain.this);
                        certification.show();
                    }
                } catch (Exception e) {
                    SpUtils.put(GameMain.this,"idcard",0);
                    CertificationDialog certification = new CertificationDialog(GameMain.this);
                    certification.show();

                }


            }

            @Override
            public void OnFailure(String msg) {
                Log.e("==============error=", msg + "==");
                // The failure goes through the handler, so the certification dialog is created on
                // the handler's thread rather than on the callback's thread.
                handler.sendEmptyMessage(291);


            }
        });

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The listener is notified once per press of the back key, on its down event, before
        // normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (onback != null) {
                onback.back();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super.onKeyDown is skipped and exitGame runs instead; dispatchKeyEvent has
        // already notified the onback listener by the time this is reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void setOnback(GameMain.onback listener) {
        onback = listener;

    }

    public interface onback {
        void back();
    }

    /**
     * This base-class hook supplies no IPay object, and isOpen reports false.
     */
    @Override
    public IPay getPay2() {
        return null;
    }

    @Override
    public boolean isOpen() {
        return false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A 21:55 message still pending must not reach the closed screen.
        handler.removeCallbacksAndMessages(null);
    }
}
