/*
 * Each constant carries the wire string that getType returns, e.g. CALL_PAY_ORDER gives
 * "call_pay_order".
 */
package com.xy.httpreq;

/**
 * Event codes of AdReqUtils.setCommonEvent.
 */
public enum EventTypeEnum {
    START("start"), CALL_PAY_ORDER("call_pay_order");

    private final String type;

    EventTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
