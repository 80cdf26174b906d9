// Stand-in for the upgrade SDK's install reports (com.tencent.upgrade.core.ReportManager), sent
// through ReportHelper.
package com.tencent.upgrade.core;

import com.tencent.upgrade.report.ReportHelper;

import java.util.HashMap;
import java.util.Map;

public class ReportManager {
    public static void reportInstall() {
        Map<String, String> map = new HashMap<>();
        map.put("event", "install");
        ReportHelper.report(map);
    }

    public static void reportInstallSuccess(boolean success) {
        Map<String, String> map = new HashMap<>();
        map.put("event", "install_result");
        map.put("success", String.valueOf(success));
        ReportHelper.report(map);
    }
}
