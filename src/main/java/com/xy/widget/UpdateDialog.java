/*
 * Shows a non-dismissable upgrade prompt for an UpgradeStrategy. onCreate loads the layout and
 * puts the strategy's client description into the text view. It then wires the button to
 * UpgradeManager's startDownload and stretches the window horizontally.
 */
package com.xy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.callevex.util.Utils;
import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.core.UpgradeManager;

public class UpdateDialog extends Dialog {

    private Context mContext;
    UpgradeStrategy upgradeStrategy;
    private TextView contentTv;
    private TextView updateBtn;

    public UpdateDialog(Context context, UpgradeStrategy upgradeStrategy) {
        super(context, Utils.getId(context,"style", "dialog"));
        this.mContext = context;
        this.upgradeStrategy = upgradeStrategy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutId(mContext,"dialog_update"));
        contentTv = findViewById(Utils.getfindId(mContext,"tv_update_content"));
        updateBtn = findViewById(Utils.getfindId(mContext,"btn_update"));
        // Requires getClientInfo() to be non-null. The description follows a fixed label and a
        // line break.
        contentTv.setText("更新内容：\n"+upgradeStrategy.getClientInfo().getDescription());
        updateBtn.setOnClickListener(view -> {
            UpgradeManager.getInstance().startDownload();
        });
        // Together these keep the dialog open on back presses and touches outside it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setLParams();
    }


    /**
     * Runs only when a window exists and otherwise returns without change.
     */
    private void setLParams() {
        Window window = getWindow();
        if(window == null) {
            return;
        }

        // Copying the current attributes first keeps every other setting intact, so only width
        // (full parent) and height (fitted to content) change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
