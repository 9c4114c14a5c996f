package com.braviria.techiapplib.testBraviRia.payment.model;

/**
 * The coupon field "used" as a typed value.
 */
public class UsedDTO {
    /**
     * Boxed, so null means the field is absent rather than false.
     */
    private Boolean booleanValue;

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
}
