// Stand-in for the upgrade SDK's answer to checkUpgrade (com.tencent.upgrade.callback.UpgradeStrategyRequestCallback),
// called on the main looper.
package com.tencent.upgrade.callback;

import com.tencent.upgrade.bean.UpgradeStrategy;

public interface UpgradeStrategyRequestCallback {
    void onReceiveStrategy(UpgradeStrategy strategy);

    void onReceivedNoStrategy();

    void onFail(int errCode, String errMsg);
}
