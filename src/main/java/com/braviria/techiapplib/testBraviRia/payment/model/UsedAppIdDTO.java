package com.braviria.techiapplib.testBraviRia.payment.model;

/**
 * The coupon field "usedAppId" as a typed value.
 */
public class UsedAppIdDTO {
    /**
     * Has no getter here; it is only written when marking a coupon used.
     */
    private String stringValue;

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
