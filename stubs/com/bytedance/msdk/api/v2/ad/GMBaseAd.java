// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// what every placeholder ad shares. A load answers on the main looper (at once, or after the load time a
// test sets): loaded when the ad unit id is non-empty, else an AdError. isReady is true from a load until
// the ad is shown or destroyed. A shown ad is a solid-colour view with a word and one control (skip or
// close); its timers run on the main looper.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.GMAdEcpmInfo;

import java.util.function.Consumer;

public abstract class GMBaseAd {
    /** How long a splash runs before it dismisses and a reward video before it is complete. */
    public static final long SHOW_TIME_MS = 5000;
    private static final int ERROR_NO_AD_UNIT = 40001;
    private static final int ERROR_NOT_READY = 40002;
    /** The stand-in serves each ad itself, as this network, under the ad unit id. */
    private static final String ADN_NAME = "pangle";

    protected final Activity activity;
    protected final String adUnitId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected View shownView;
    private boolean ready;
    private GMAdEcpmInfo ecpm;
    protected static volatile long loadTimeMs;
    private static volatile boolean noEcpm;

    /** Lets a test make loads take loadTime ms and loaded ads tell no eCPM info (getShowEcpm null). */
    public static void setNetworkForTest(long loadTime, boolean tellsNoEcpm) {
        loadTimeMs = loadTime;
        noEcpm = tellsNoEcpm;
    }

    protected GMBaseAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * Nothing is requested over the network, unlike the real SDK. Success depends only on a
     * non-empty ad unit id.
     */
    protected void answerLoad(Runnable loaded, Consumer<AdError> failed) {
        handler.postDelayed(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                failed.accept(new AdError(ERROR_NO_AD_UNIT, "ad unit id is empty"));
            } else {
                setLoaded();
                loaded.run();
            }
        }, loadTimeMs);
    }

    protected void setLoaded() {
        ready = true;
        ecpm = noEcpm ? null : new GMAdEcpmInfo(ADN_NAME, "0", adUnitId);
    }

    protected void setShown() {
        ready = false;
    }

    protected AdError notReady() {
        return new AdError(ERROR_NOT_READY, "ad is not loaded or already shown");
    }

    public boolean isReady() {
        return ready;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return ecpm;
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
        UIUtils.removeFromParent(shownView);
    }

    /** Builds the shown placeholder (the ad stops being ready); control may be null for none. */
    protected View placeholder(String word, int colour, View.OnClickListener onClick,
                               String control, View.OnClickListener onControl) {
        setShown();
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(colour);
        view.setMinimumHeight(UIUtils.dip2px(activity, 50));
        view.setOnClickListener(onClick);
        view.addView(text(word, 22), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (control != null) {
            TextView button = text(control, 16);
            button.setOnClickListener(onControl);
            view.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        shownView = view;
        return view;
    }

    private TextView text(String word, int sp) {
        TextView text = new TextView(activity);
        text.setText(word);
        text.setTextSize(sp);
        text.setTextColor(Color.WHITE);
        int pad = UIUtils.dip2px(activity, 8);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }
}
