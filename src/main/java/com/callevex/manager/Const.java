/*
 * Error codes for ad failures, numbered from 40000 to 40003.
 */
package com.callevex.manager;

/**
 * 错误码
 */

public class Const {
    public static int LOAD_ERROR=40000; // 广告加载失败
    public static int AD_ERROR=40001;
    public static int RENDER_FAIL=40003;//广告渲染失败
    public static int VIDEO_ERROR=40002;//视频错误
}
