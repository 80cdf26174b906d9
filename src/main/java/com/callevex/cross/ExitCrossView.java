/*
 * Each showExitCross call builds a new horizontal list of cross-promotion entries (a
 * CrossDialogAdapter in "exit" mode) and shows it inside an AlertDialog that asks whether to exit.
 * The caller's OnExitClick is reached only from the positive button. The negative button has a
 * null listener, so it just closes the dialog. getInstance keeps one holder and replaces it when
 * it is called with a different activity.
 */
package com.callevex.cross;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Exit dialog with a list of cross-promotion entries: "退出游戏" calls OnExitClick.exit(),
 * "继续游戏" only closes the dialog.
 */
public class ExitCrossView {

    /**
     * The activity is the only state kept; nothing about the dialog is stored, so every call makes
     * a new dialog.
     */
    private static ExitCrossView exitCrossView;
    private Activity activity;

    private ExitCrossView(Activity activity) {
        this.activity = activity;
    }

    public static ExitCrossView getInstance(Activity activity) {
        if (exitCrossView == null || exitCrossView.activity != activity) {
            exitCrossView = new ExitCrossView(activity);
        }
        return exitCrossView;
    }

    /**
     * onExitClick is called with no null check when the positive button is tapped, so callers must
     * pass a non-null one.
     */
    public void showExitCross(final OnExitClick onExitClick) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new CrossDialogAdapter(activity, "exit"));
        new AlertDialog.Builder(activity)
                .setTitle("确定退出游戏吗？")
                .setView(recyclerView)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onExitClick.exit();
                    }
                })
                .setNegativeButton("继续游戏", null)
                .show();
    }

    /**
     * Whatever "exit" means is left to the caller; the dialog itself finishes nothing.
     */
    public interface OnExitClick {
        void exit();
    }
}
