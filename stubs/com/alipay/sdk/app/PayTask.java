// Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask), a billing service: payV2 answers
// unpaid (a resultStatus other than "9000") unless a test has called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Ignores showPayLoading, while the real call opens the checkout.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "unpaid");
        result.put("result", paidForTest ? orderInfo : "");
        return result;
    }
}
