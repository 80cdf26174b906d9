package com.zl.properties;

import android.app.Activity;

/**
 * Result of a pay or unlock action: result is true when paid, with the pay type, the action code
 * and up to four channel values.
 */
public interface ICall {
    void call(Activity activity, boolean result, String paytype, int action, String value1, String value2, String value3, String value4);
}
