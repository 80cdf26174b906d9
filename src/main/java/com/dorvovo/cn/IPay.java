/*
 * Abstract adapter with two required methods, action (a code plus an ICall callback) and init; the
 * lifecycle, result and exit hooks default to doing nothing, and more shows an unsupported-version
 * toast.
 */
package com.dorvovo.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zl.properties.ICall;

public abstract class IPay {

	public abstract void action(int code, ICall ic);

	public abstract void init();

	public void gameMain() {

	}

	public void onDestroy() {

	}

	public void parse(Context context) {

	}

	public void finish() {

	}

	public void exit(ExitListener exitListener) {

	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void callPayBack(int code) {
	}

	public void onAttachedToWindow() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * runOnUiThread puts the toast on the UI thread, so callers may invoke this from any thread.
	 */
	public void more(final Activity act) {
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(act, "该版本不支持!", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
