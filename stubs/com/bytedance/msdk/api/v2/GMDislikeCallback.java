// Stand-in for the GroMore mediation SDK (com.bytedance.msdk, an ad service), written for this project:
// told what the user picks in a dislike dialog.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
