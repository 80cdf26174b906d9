/*
 * Handles the result of a user-triggered upgrade check: failures and no-strategy replies are only
 * logged, while a received strategy is recorded with the pop-frequency limiter and then opened in
 * the upgrade dialog.
 */
package com.tencent.upgrade.core;

import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.callback.UpgradeStrategyRequestCallback;
import com.tencent.upgrade.ui.UpgradeDialogActivity;
import com.tencent.upgrade.util.LogUtil;

/**
 * UpgradeReqCallback
 * 主动升级弹窗UpgradeReqCallback
 */
public class UpgradeReqCallbackForUserManualCheck implements UpgradeStrategyRequestCallback {
    private static final String LOG_TAG = "UpgradeReqCallbackForUser";

    @Override
    public void onFail(int errCode, String errMsg) {
        LogUtil.d(LOG_TAG, "onFail errCode = " + errCode + "，errMsg = " + errMsg);
    }

    @Override
    public void onReceiveStrategy(UpgradeStrategy strategy) {
        LogUtil.d(LOG_TAG, "onReceiveStrategy strategy = " + strategy);
        // Each received strategy goes straight to the dialog; no remind-type or frequency check is
        // made first.
        tryPopUpgradeDialog(strategy);
    }

    @Override
    public void onReceivedNoStrategy() {
        LogUtil.d(LOG_TAG, "onReceivedNoStrategy");
    }



    /**
     * 弹出升级提示框
     * @param strategy 升级策略信息
     */
    public void tryPopUpgradeDialog(UpgradeStrategy strategy) {
        // strategy must not be null, because its remind type is read first.
        LogUtil.d(LOG_TAG, "tryPopUpgradeDialog remindType = " + strategy.getRemindType());


        // 记录本次弹窗，供弹窗频率限制使用
        PopFrequencyLimiter.getInstance().recordPop();

        LogUtil.d(LOG_TAG, "tryPopUpgradeDialog pop dialog");

        // The dialog opens with the context held by the UpgradeManager singleton.
        UpgradeDialogActivity.start(UpgradeManager.getInstance().getContext(), strategy);
    }
}
