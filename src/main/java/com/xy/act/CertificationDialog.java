/*
 * Real-name certification dialog: the user enters a name and an 18-character ID number, which are
 * sent to the server through AdReqUtils. The reply decides what is stored under the "idcard"
 * preference that GameMain reads at launch: an adult stores 2, a minor stores 3 and gets the
 * non-cancelable block dialog, and pending or failed checks store 0 and keep the dialog open. A
 * network failure goes through the handler, which warns only when no network is available. Each
 * show records an event and sizes the window to its content.
 */
package com.xy.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callevex.sdk.Configure;
import com.xy.httpreq.Action;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.HttpReqUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;

import org.json.JSONObject;

public class CertificationDialog extends Dialog {

	private Activity mContext;
	private EditText nameEdit;
	private EditText idNumEdit;
	private Button button;
	/**
	 * Minimum gap in milliseconds between accepted taps on the confirm button.
	 */
	private final static long TIME = 800;
	/**
	 * Static, so the throttle spans every instance of the dialog, including one reopened from the
	 * block dialog.
	 */
	private static long lastClickTime;

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.gravity = Gravity.CENTER;
		getWindow().setAttributes(wlp);
		AdReqUtils.getInstance().setEventsOther(Action.indulge, Action.indulgeshow);
	}

	public CertificationDialog(Activity context) {
		// The dialog theme is looked up by the resource name "dialog" at run time.
		super(context, com.callevex.util.Utils.getId(context, "style", "dialog"));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.callevex.util.Utils.getLayoutId(mContext, "dialog_certification"));
		// Back or an outside tap can close the dialog only when the "showRealname" switch is open.
		boolean cancelable = Configure.isOpen(mContext, "showRealname");
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		nameEdit = (EditText) findViewById(com.callevex.util.Utils.getfindId(mContext, "dialog_certification_idname"));
		idNumEdit = (EditText) findViewById(com.callevex.util.Utils.getfindId(mContext, "dialog_certification_idnum"));
		button = (Button) findViewById(com.callevex.util.Utils.getfindId(mContext, "dialog_certification_sure"));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				// A rejected tap still moves lastClickTime, so steady fast tapping stays rejected:
				// taps at 0, 500 and 1000 ms reject the last two, as each comes 500 ms after the
				// one before.
				if (now - lastClickTime < TIME) {
					lastClickTime = now;
					Toast.makeText(mContext, "你点击太快了，请稍后再试!", Toast.LENGTH_SHORT).show();
					return;
				}
				lastClickTime = now;
				String realName = nameEdit.getText().toString();
				String idNum = idNumEdit.getText().toString();
				if (Utils.isEmpty(realName)) {
					Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the length is checked here; the content is left to the server.
				if (Utils.isEmpty(idNum) || idNum.length() != 18) {
					Toast.makeText(mContext, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
					return;
				}
				AdReqUtils.getInstance().setAuthenticationCheck(realName, idNum, new HttpReqUtils.HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							int code = jsonObject.getInt("code");
							if (code == 200) {
								JSONObject dataJson = jsonObject.getJSONObject("data");
								// Status 0 is the only accepted result; it stores 1 and then
								// overwrites it with 2 or 3 from isAdult.
								if (dataJson.getInt("authenticationStatus") == 0) {
									SpUtils.put(mContext, "idcard", 1);
									int isAdult = dataJson.getInt("isAdult");
									if (isAdult == 0) {
										// Closed before the block dialog opens; the dismiss below
										// covers the adult case.
										dismiss();
										showUnderAgeDialog();
										SpUtils.put(mContext, "idcard", 3);
									} else {
										SpUtils.put(mContext, "idcard", 2);
									}
									dismiss();
								} else if (dataJson.getInt("authenticationStatus") == 1) {
									SpUtils.put(mContext, "idcard", 0);
									Toast.makeText(mContext, "认证中，请稍后再试！", Toast.LENGTH_SHORT).show();
								} else {
									SpUtils.put(mContext, "idcard", 0);
									Toast.makeText(mContext, "认证失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								// Non-200 replies show the server's msg and leave "idcard"
								// unchanged.
								Toast.makeText(mContext, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, "认证失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void OnFailure(String error) {
						// Sent through the handler so the toast is shown on the looper the dialog
						// was created on.
						handler.sendEmptyMessage(291);
					}
				});
			}
		});

	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				// Only a missing network shows a toast; a failure while the network is up shows
				// nothing and the dialog stays open.
				if (!Utils.NetWork(mContext)) {
					Toast.makeText(mContext, "请检查网络是否正常，再重试！", Toast.LENGTH_SHORT).show();
				}
				break;

			}
			return false;
		}
	});

	/**
	 * Same block dialog as in GameMain, built on the owning activity because this dialog has
	 * already been dismissed when it opens.
	 */
	private void showUnderAgeDialog() {
		if (Configure.isOpen(mContext, "isCertification"))
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setTitle("未成年");
		builder.setMessage("根据国际相关法规新规规定，未成年账号不可提供游戏服务。");
		builder.setNegativeButton("重新认证", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				new CertificationDialog(mContext).show();
			}
		});
		builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mContext.finish();
				System.exit(0);
			}
		});
		builder.create().show();
	}

}
