/*
 * Labels sent as strings in ad event reports: setRecord sends the name() of constants for the ad
 * format, the action (request, show, onclick) and the request and click locations, so renaming a
 * constant changes the value the server and Umeng receive.
 */
package com.xy.httpreq;

public enum AdType {

    /**
     * 广告request
     */
    request,

    /**
     * 广告 show
     */
    show,

    /**
     * 广告 click
     */
    onclick,

    /**
     * 开屏
     */
    splash,

    /**
     * banner
     */
    banner,
    /**
     * 插屏
     */
    spot,
    /**
     * 激励视频
     */
    reward,
    /**
     * 自渲染
     */
    nativeh5,
    /**
     * 开屏自渲染
     */
    splashh5,
    /**
     * 自渲染开屏
     */
    nativesplash,
    nativebanner,
    nativespot,
    nativespot2,
    nativespot3,
    native1280,
    nativetemplate,
    nativecustom,
    nativecustom2,
    /**
     * 插屏视频
     */
    videospot,
    /**
     * 开屏插屏
     */
    splashspot,
    rewardsplash,
    cross_banner,
    cross_spot,
    cross_float,
    cross_exit,
    first,
    /**
     * 游戏启动
     */
    onRestart,
    /**
     * 补屏开屏
     */
    fillsplash,
    pause,
    result,
    unknown,
    top,
    layout,
    button

}
