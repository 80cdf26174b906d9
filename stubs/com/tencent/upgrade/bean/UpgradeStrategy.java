// Stand-in for the upgrade SDK's strategy (com.tencent.upgrade.bean.UpgradeStrategy): the newer
// version the tactics server offers, read from its "strategy" object.
package com.tencent.upgrade.bean;

import org.json.JSONObject;

public class UpgradeStrategy {
    private final ClientInfo clientInfo;
    private final int remindType;
    private final int popTimes;
    private final ApkBasicInfo apkBasicInfo;

    public UpgradeStrategy(JSONObject strategy) {
        clientInfo = new ClientInfo(strategy.optString("description"));
        remindType = strategy.optInt("remindType");
        popTimes = strategy.optInt("popTimes");
        apkBasicInfo = new ApkBasicInfo(strategy.optJSONObject("apk"));
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public int getRemindType() {
        return remindType;
    }

    public int getPopTimes() {
        return popTimes;
    }

    public ApkBasicInfo getApkBasicInfo() {
        return apkBasicInfo;
    }

    public static class ClientInfo {
        private final String description;

        public ClientInfo(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
