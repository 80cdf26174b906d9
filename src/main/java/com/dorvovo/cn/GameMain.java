/*
 * Main game activity that, on creation, sets up the window and overlays, checks for an app
 * upgrade, starts the reward-video loader after one second, and runs the real-name and play-time
 * gate for minors. The gate reads the stored "idcard" value: 0 or 1 queries the server, 3 runs the
 * weekend play-time check, and any other value skips both. queryCertification writes its result
 * back to "idcard", so a later launch can take a different branch. The message handler joins the
 * two paths: a failed query reopens the certification dialog, and the timed message from
 * checkPlayTime blocks the player when it arrives. Back presses reach a static listener first and
 * then exitGame.
 */
package com.dorvovo.cn;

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
import com.callevex.video.topon.TopOnRewardVideoContainer;
import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.callback.UpgradeStrategyRequestCallback;
import com.tencent.upgrade.core.UpgradeManager;
import com.xy.act.CertificationDialog;
import com.xy.customview.ViewUtils;
import com.xy.floatview.FloatUtils;
import com.xy.httpreq.Action;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.HttpReqUtils;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.SpUtils;
import com.xy.widget.UpdateDialog;

import java.util.Calendar;

import org.json.JSONObject;

public class GameMain extends BaseMain3D {

	/**
	 * Listener invoked from dispatchKeyEvent on each back-key down event, once set through
	 * setOnback.
	 */
	public interface onback {
		public void back();
	}

	/**
	 * 291 (the certification query failed) opens the certification dialog; any other message,
	 * such as the 801 sent at 21:55, blocks the minor.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 291) {
				new CertificationDialog(GameMain.this).show();
			} else {
				showUnderAgeDialog();
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display-cutout mode exists from API 28; short-edge mode lets the game draw into the
		// cutout area on the short edges of the screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
		FloatUtils.addFloat(this);
		ViewUtils.setAuditview(this);
		AdReqUtils.getInstance().setEventsOther(Action.activity, Action.gamemain);
		// Only a received strategy shows the update dialog; the no-strategy and failure callbacks
		// do nothing.
		UpgradeManager.getInstance().checkUpgrade(false, null, new UpgradeStrategyRequestCallback() {
			@Override
			public void onReceiveStrategy(UpgradeStrategy upgradeStrategy) {
				new UpdateDialog(GameMain.this,upgradeStrategy).show();
			}

			@Override
			public void onReceivedNoStrategy() {

			}

			@Override
			public void onFail(int i, String s) {

			}
		});
		// Starts the reward-video container 1000 ms after creation instead of inside onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TopOnRewardVideoContainer.AutoAd(GameMain.this);
			}
		}, 1000);
		// A missing game config or "isVerified" key still runs the check.
		boolean isVerified = true;
		try {
			isVerified = HttpjsonUtils.getInstance().getGameConfig().getBoolean("isVerified");
		} catch (Exception e) {
		}
		if (isVerified) {
			// Values come from queryCertification and CertificationDialog: 3 marks a minor, 2 an
			// adult (which runs neither branch), and 0 or 1 send a fresh server query.
			int idcard = SpUtils.getInt(this, "idcard");
			if (idcard == 0 || idcard == 1) {
				queryCertification();
			} else if (idcard == 3) {
				checkPlayTime();
			}
		}
	}

	/**
	 * Minors may play only during the 20:00 hour on Friday, Saturday or Sunday; any other day or
	 * hour, including 21:00 onwards, blocks at once. Inside that hour the block is scheduled for
	 * 21:55 the same day: at 20:30:00 the delay is 85 minutes, or 5,100,000 ms.
	 */
	private void checkPlayTime() {
		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		if (week == Calendar.FRIDAY || week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour == 20) {
				// Taken before the calendar is moved to 21:55, so the delay is measured from the
				// current moment.
				long nowTime = calendar.getTime().getTime();
				calendar.set(Calendar.HOUR_OF_DAY, 21);
				calendar.set(Calendar.MINUTE, 55);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				long cutoffTime = calendar.getTimeInMillis();
				long delay = cutoffTime - nowTime;
				Log.e("===============", nowTime + "==" + delay + "==" + cutoffTime);
				handler.sendEmptyMessageDelayed(801, delay);
			} else {
				showUnderAgeDialog();
			}
		} else {
			showUnderAgeDialog();
		}
	}

	/**
	 * Non-cancelable blocking dialog, skipped entirely when Configure reports the
	 * "isCertification" switch open. Its buttons either reopen certification or finish the
	 * activity and end the process with System.exit(0).
	 */
	private void showUnderAgeDialog() {
		if (Configure.isOpen(this, "isCertification"))
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("未成年");
		builder.setMessage("根据国际相关法规新规规定，未成年账号不可提供游戏服务。");
		builder.setNegativeButton("重新认证", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				new CertificationDialog(GameMain.this).show();

			}
		});
		builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameMain.this.finish();
				System.exit(0);
			}
		});
		builder.create().show();
	}

	/**
	 * Asks the server for the stored certification status and records the outcome under "idcard",
	 * which decides the branch onCreate takes on later launches.
	 */
	private void queryCertification() {
		AdReqUtils.getInstance().setAuthenticationQuery(new HttpReqUtils.HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				Log.e("===============", data + "==");
				try {
					JSONObject jsonObject = new JSONObject(data);
					int code = jsonObject.getInt("code");
					if (code == 200) {
						JSONObject dataJson = jsonObject.getJSONObject("data");
						// Status 2 or 3 is handled like a failed query: reset to 0 and ask for
						// certification again.
						if (dataJson.getInt("authenticationStatus") == 2
								|| dataJson.getInt("authenticationStatus") == 3) {
							SpUtils.put(GameMain.this, "idcard", 0);
							new CertificationDialog(GameMain.this).show();
						} else {
							SpUtils.put(GameMain.this, "idcard", 1);
							// isAdult 0 shows the block dialog and stores 3, sending later
							// launches to checkPlayTime; any other value stores 2, which skips the
							// checks on later launches.
							int isAdult = dataJson.getInt("isAdult");
							if (isAdult == 0) {
								showUnderAgeDialog();
								SpUtils.put(GameMain.this, "idcard", 3);
							} else {
								SpUtils.put(GameMain.this, "idcard", 2);
							}
						}
					} else {
						// Non-200 codes, and replies that fail to parse (caught below), also reset
						// to 0 and reopen the dialog.
						SpUtils.put(GameMain.this, "idcard", 0);
						new CertificationDialog(GameMain.this).show();
					}
				} catch (Exception e) {
					SpUtils.put(GameMain.this, "idcard", 0);
					new CertificationDialog(GameMain.this).show();
				}

			}

			@Override
			public void OnFailure(String error) {
				Log.e("==============error=", error + "==");
				// Sent through the handler so the certification dialog is opened on the handler's
				// looper rather than on the callback's thread.
				handler.sendEmptyMessage(291);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGame();
			// Back never reaches super.onKeyDown; exitGame handles it instead.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so one listener serves every GameMain instance and stays set until replaced; null
	 * means none is called.
	 */
	public static onback onback;

	public static void setOnback(onback listener) {
		GameMain.onback = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Fires once per press, on the down event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (onback != null)
				onback.back();
		}
		// Super dispatch is what reaches onKeyDown, so the listener always runs before exitGame.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public IPay getPay2() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A 21:55 message still pending must not reach the closed screen.
		handler.removeCallbacksAndMessages(null);
	}

}
