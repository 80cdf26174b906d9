/*
 * Holds the shared log tag and the prefix for log tags.
 */
package com.callevex.manager;

/**
 * 全局使用到的常量放这里
 */
public class AppConst {

    public static final String TAG = "TTMediationSDK";
    //log的 tag前缀
    public static final String TAG_PRE = "TMediationSDK_DEMO_";

}
