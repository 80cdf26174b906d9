package com.callevex.nativead.common;

import android.app.Activity;
import android.view.ViewGroup;

import com.callevex.manager.SdkManager;
import com.callevex.manager.topon.NativeFeedView;

/**
 * The native 1280 ad. It shows through NativeFeedView in SdkManager's feed container, so back
 * clears it like the feed ad.
 */
public class ADManager {
    private static ADManager adManager;
    private Activity activity;

    public static ADManager getInstance() {
        if (adManager == null) {
            adManager = new ADManager();
        }
        return adManager;
    }

    /**
     * Must run before loadNativeAD or close, and after SdkManager.init has added the feed
     * container, or container() finds nothing.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * top is the ad's top as a share of the screen height; scale is not used by NativeFeedView.
     */
    public void loadNativeAD(float top, float scale) {
        NativeFeedView.getInstance().load(container(), activity, "", top);
    }

    public void close() {
        // Clears the whole feed container, including any feed ad or spot shown there.
        container().removeAllViews();
    }

    private ViewGroup container() {
        return (ViewGroup) activity.findViewById(SdkManager.FEED_ID);
    }
}
