/*
 * Default handling of an upgrade-strategy query result: a missing strategy and failures are only
 * logged. A received strategy goes to tryPopUpgradeDialog, which chooses by remind type. Type 2
 * only shows the red dot. Type 3 shows the red dot and then also tries the dialog. Any other type
 * goes straight to the dialog attempt, which PopFrequencyLimiter can refuse.
 */
package com.tencent.upgrade.core;

import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.callback.UpgradeStrategyRequestCallback;
import com.tencent.upgrade.ui.UpgradeDialogActivity;
import com.tencent.upgrade.util.LogUtil;

/**
 * 请求升级策略信息后回调处理的默认实现
 */

public class DefaultUpgradeStrategyRequestCallback implements UpgradeStrategyRequestCallback {
    private static final String TAG = "DefUpgradeStrategyReqCb";

    @Override
    public void onReceivedNoStrategy() {
        LogUtil.d(TAG, "onReceivedNoStrategy");
    }

    @Override
    public void onReceiveStrategy(UpgradeStrategy strategy) {
        LogUtil.d(TAG, "onReceiveStrategy strategy = " + strategy);
        tryPopUpgradeDialog(strategy);
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        LogUtil.d(TAG, "onFail errCode = " + errCode + "，errMsg = " + errMsg);
    }

    /**
     * Only logs here; a subclass can override this to draw an actual badge.
     */
    public void showUpgradeRedDot() {
        LogUtil.d(TAG, "showUpgradeRedDot");
    }

    /**
     * strategy must be non-null, since its remind type is read at once.
     */
    public void tryPopUpgradeDialog(UpgradeStrategy strategy) {
        LogUtil.d(TAG, "tryPopUpgradeDialog remindType = " + strategy.getRemindType());
        if(strategy.getRemindType() == 2) {
            // 升级提示类型为仅显示小红点提醒
            LogUtil.d(TAG, "tryPopUpgradeDialog show red dot: " + strategy.toString());
            showUpgradeRedDot();
            return;
        } else if(strategy.getRemindType() == 3) {
            // 升级提示类型为同时显示小红点和弹窗两种方式提醒
            showUpgradeRedDot();
            // 继续走以下弹窗限制策略，与普通弹窗方式复用一套限制规则
        }
        if (!PopFrequencyLimiter.getInstance().canPop(strategy)) {
            LogUtil.d(TAG, "tryPopUpgradeDialog new strategy enable but dialog pop deny, strategyInfo = " + strategy.toString());
            return;
        }
        // The pop is counted before the dialog is shown, so the limiter sees it on the next check.
        PopFrequencyLimiter.getInstance().recordPop();
        LogUtil.d(TAG, "tryPopUpgradeDialog pop dialog, allowPopTime = " + strategy.getPopTimes());
        UpgradeDialogActivity.show(UpgradeManager.getInstance().getContext(), strategy);
    }
}
