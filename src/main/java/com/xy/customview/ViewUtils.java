package com.xy.customview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callevex.sdk.Configure;

/**
 * Marks the audit build: while the "isAudit" switch is on, a label is added over the activity's
 * content; otherwise nothing is added.
 */
public class ViewUtils {

    public static void setAuditview(Activity activity) {
        // When the switch is off, the layout is left untouched.
        if (!Configure.isOpen(activity, "isAudit")) {
            return;
        }
        TextView textView = new TextView(activity);
        textView.setText("审核版");
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0x99000000);
        // The content view is a FrameLayout, so the gravity applies. Being added last, the label
        // draws over the game, and each call adds another.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }
}
