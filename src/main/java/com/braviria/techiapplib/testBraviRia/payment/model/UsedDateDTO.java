package com.braviria.techiapplib.testBraviRia.payment.model;

/**
 * The coupon field "usedDate" as a typed value.
 */
public class UsedDateDTO {
    /**
     * Held as a string; its format is whatever the caller sets.
     */
    private String stringValue;

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
