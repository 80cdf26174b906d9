// Stand-in for the upgrade SDK's event upload (com.tencent.upgrade.report.ReportHelper): keeps each
// report in REPORTS, so a run can read them.
package com.tencent.upgrade.report;

import com.tencent.upgrade.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportHelper {
    public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());

    public static void report(Map<String, String> map) {
        LogUtil.d("ReportHelper", "report " + map);
        REPORTS.add(new HashMap<>(map));
    }
}
