/*
 * Gives the game's host calls default handling bound to one Activity. jniCall turns ACTION_SHARE
 * into a system share chooser and ACTION_FEEDBACK into a text dialog, and posts both to the UI
 * thread; ACTION_MORE only shows a toast. The dialog's submit button sends a one-field JSON body
 * through AdReqUtils and reports the server's answer as a toast. The activity passed to the
 * constructor is the only state, and every dialog, intent and toast here uses it.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.HttpReqUtils;
import com.xy.utils.DeviceUtils;

import org.json.JSONObject;

/**
 * Default handling of the game's calls: share, feedback and more games in jniCall; every other
 * call does nothing until a subclass overrides it.
 */
public class JniSdkImpl implements JniCall {
    /**
     * Held for the object's whole life, so anything built here lives in this activity's window and
     * task.
     */
    private final Activity act;

    public JniSdkImpl(Activity act) {
        this.act = act;
    }

    public Activity getAct() {
        return act;
    }

    /**
     * Reads the application label from the manifest, so the about dialog and the share text both
     * show the installed name.
     */
    private String getAppName() {
        return act.getApplicationInfo().loadLabel(act.getPackageManager()).toString();
    }

    /**
     * Builds and shows the dialog directly rather than through runOnUiThread, so the caller must
     * already be on the UI thread. The version line is empty when DeviceUtils cannot look up the
     * package.
     */
    public void showAbout() {
        new AlertDialog.Builder(act)
                .setTitle("关于")
                .setMessage(getAppName() + "\n版本: " + DeviceUtils.getAppVersionName(act))
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Pay codes are answered by the subclass (BaseMain3D), which calls this first.
     */
    @Override
    public void jniPay(int actionCode) {
    }

    @Override
    public void jniCall(int action) {
        // Game calls arrive on the Unity thread; dialogs and toasts need the UI thread.
        if (action == ACTION_SHARE) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share();
                }
            });
        } else if (action == ACTION_FEEDBACK) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    feedback();
                }
            });
        } else if (action == ACTION_MORE) {
            // No runOnUiThread is needed here because toast() posts itself. Any action other than
            // 3, 5 or 6 matches no branch and does nothing.
            toast("该版本不支持!");
        }
    }

    /**
     * Posts to the UI thread itself, so a caller on the game's thread or inside an HTTP callback
     * can use it as is.
     */
    private void toast(final String text) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void share() {
        // ACTION_SEND with text/plain offers the line to any app that accepts plain text.
        // createChooser asks the user to pick an app each time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "我正在玩《" + getAppName() + "》,快来一起玩吧!");
        act.startActivity(Intent.createChooser(intent, "分享"));
    }

    private void feedback() {
        final EditText editText = new EditText(act);
        editText.setHint("请输入您的意见或建议");
        new AlertDialog.Builder(act)
                .setTitle("意见反馈")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so whitespace-only input goes out as an empty string. An empty
                        // box is still submitted, as {"content":""}.
                        String content = editText.getText().toString().trim();
                        JSONObject json = new JSONObject();
                        // put with a String key and String value does not fail here; the catch
                        // only satisfies the checked JSONException.
                        try {
                            json.put("content", content);
                        } catch (Exception e) {
                        }
                        // The outcome reaches the user only as a toast; nothing is retried or
                        // passed back to the game.
                        AdReqUtils.getInstance().setFeedback(json.toString(), new HttpReqUtils.HttpCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                toast("反馈成功,感谢您的支持!");
                            }

                            @Override
                            public void OnFailure(String error) {
                                toast("反馈失败,请稍后再试!");
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void jniAction(int action, String value) {
    }

    @Override
    public void showNativeView(float top) {
    }

    @Override
    public void closeNativeView() {
    }

    @Override
    public void showPauseAd(boolean v, float top, String json) {
    }

    @Override
    public void showResultAd(boolean v, float top, String json) {
    }

    @Override
    public void showOtherSpotsAd(String json) {
    }

    @Override
    public void showSpotsAd(String json) {
    }

    @Override
    public void closeSpotsAd() {
    }

    @Override
    public void callPayBack(int actionCode) {
    }

    @Override
    public void gameMain() {
    }
}
