/*
 * An AlertDialog showing the privacy notice, with two buttons. The positive button stores the
 * agreement through SharedInfoService before calling sure(), so code run from sure() already sees
 * the flag set. The negative button only calls oncancel() and stores nothing. When cancelable is
 * true, back can close the dialog with neither callback running.
 */
package com.callevex.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The privacy agreement a first launch shows. Agreeing is kept in SharedInfoService before sure()
 * runs; disagreeing calls oncancel().
 */
public class MyProtocolDialog extends AlertDialog {

    public interface dialogClick {
        void oncancel();

        void sure();
    }

    public MyProtocolDialog(final Activity activity, boolean cancelable, final dialogClick click) {
        super(activity);
        setCancelable(cancelable);
        setTitle("用户协议与隐私政策");
        setMessage("欢迎使用本游戏！我们会依据《用户协议》和《隐私政策》收集、使用必要的设备信息，"
                + "用于广告展示、统计与问题排查。请您阅读并同意后开始游戏。");
        setButton(BUTTON_POSITIVE, "同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedInfoService.getInstance(activity).setIsAgreeProtocl(true);
                click.sure();
            }
        });
        setButton(BUTTON_NEGATIVE, "不同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                click.oncancel();
            }
        });
    }
}
