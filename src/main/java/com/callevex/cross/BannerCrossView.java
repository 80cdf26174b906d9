/*
 * Keeps one cross-promotion strip per activity. showBannerCross builds a horizontal RecyclerView
 * fed by a CrossDialogAdapter in "banner" mode and adds it to the activity's content frame, and
 * closeBannerCross removes it from its parent. The recyclerView field is the state the two share:
 * non-null means a strip is attached.
 */
package com.callevex.cross;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Cross-promotion banner: a horizontal strip of entries added over the activity's content at the
 * bottom.
 */
public class BannerCrossView {

    /**
     * Static, so repeated calls with the same activity reach the same strip.
     */
    private static BannerCrossView bannerCrossView;
    private Activity activity;
    private RecyclerView recyclerView;

    private BannerCrossView(Activity activity) {
        this.activity = activity;
    }

    public static BannerCrossView getInstance(Activity activity) {
        // This is a reference comparison, so passing a different activity makes a fresh holder
        // whose recyclerView is null.
        if (bannerCrossView == null || bannerCrossView.activity != activity) {
            bannerCrossView = new BannerCrossView(activity);
        }
        return bannerCrossView;
    }

    public void showBannerCross() {
        // While a strip is attached, a second call does nothing, so strips never pile up.
        if (recyclerView != null) {
            return;
        }
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new CrossDialogAdapter(activity, "banner"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The FrameLayout params with Gravity.BOTTOM pin the strip to the bottom edge over the
        // content, and WRAP_CONTENT keeps it as tall as its items.
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void closeBannerCross() {
        if (recyclerView != null) {
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
            // Clearing the field lets a later showBannerCross build a new strip; without this the
            // guard above would block it.
            recyclerView = null;
        }
    }
}
