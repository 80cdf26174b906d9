package com.xy.httpreq;

/**
 * Types and actions of the custom events that AdReqUtils.setEventsOther reports.
 */
public enum Action {
    /**
     * Each name() is the constant exactly as written, in lowercase.
     */
    activity, application, gamemain, splash, indulge, indulgeshow
}
