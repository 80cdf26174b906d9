/*
 * Adds a vertical RecyclerView, fed by CrossDialogAdapter in its "float" mode, as a new child of
 * the activity's content frame, placed at the right edge and centred vertically. Each call adds
 * one more list, and nothing in this class removes one.
 */
package com.xy.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.cross.CrossDialogAdapter;

/**
 * Floating cross-promotion list: a short vertical column of entries over the activity's content,
 * at the right edge.
 */
public class FloatUtils {

    public static void addFloat(Activity activity) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CrossDialogAdapter(activity, "float"));
        // Converts 180 dp to pixels: at a density of 2.0 this gives 360 px, and the cast drops any
        // fraction.
        int height = (int) (180 * activity.getResources().getDisplayMetrics().density);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                height, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }
}
