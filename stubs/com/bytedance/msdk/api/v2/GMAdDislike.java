// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// the dislike dialog of a native ad: a list of reasons; picking one or cancelling tells the callback.
package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.app.AlertDialog;

public class GMAdDislike {
    private static final String[] REASONS = {"Not interested", "Seen too often"};
    private final Activity activity;
    private GMDislikeCallback callback;

    public GMAdDislike(Activity activity) {
        this.activity = activity;
    }

    public void setDislikeCallback(GMDislikeCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        new AlertDialog.Builder(activity)
                .setItems(REASONS, (dialog, which) -> callback.onSelected(which, REASONS[which]))
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }
}
