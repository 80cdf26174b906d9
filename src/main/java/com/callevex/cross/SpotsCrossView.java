/*
 * Shows the "spots" cross-promotion list in an AlertDialog that has only a close button. It then
 * gives the adapter a callback that dismisses that dialog. The callback is set after show()
 * because it needs the dialog that show() returns, captured as a final local. getInstance keeps
 * one holder per activity, as the other cross views do.
 */
package com.callevex.cross;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Cross-promotion spot: a dialog with a list of entries; a tap on an entry or the close button
 * dismisses it.
 */
public class SpotsCrossView {

    private static SpotsCrossView spotsCrossView;
    private Activity activity;

    private SpotsCrossView(Activity activity) {
        this.activity = activity;
    }

    public static SpotsCrossView getInstance(Activity activity) {
        if (spotsCrossView == null || spotsCrossView.activity != activity) {
            spotsCrossView = new SpotsCrossView(activity);
        }
        return spotsCrossView;
    }

    /**
     * There is no guard here, so each call builds and shows another dialog.
     */
    public void showSpotsCross() {
        // The adapter is kept in a local so the callback can be attached to the same instance the
        // list displays.
        CrossDialogAdapter adapter = new CrossDialogAdapter(activity, "spots");
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(recyclerView)
                .setNegativeButton("关闭", null)
                .show();
        adapter.setOnItemclick(new CrossDialogAdapter.OnItemclick() {
            @Override
            public void Click() {
                dialog.dismiss();
            }
        });
    }
}
