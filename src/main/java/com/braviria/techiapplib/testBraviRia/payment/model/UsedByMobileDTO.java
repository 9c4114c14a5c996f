package com.braviria.techiapplib.testBraviRia.payment.model;

/**
 * The coupon field "usedByMobile" as a typed value.
 */
public class UsedByMobileDTO {
    /**
     * Has no getter here; it is only written when marking a coupon used.
     */
    private String stringValue;

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
