package com.braviria.techiapplib.testBraviRia.payment.model;

/**
 * The coupon field "active" as a typed value.
 */
public class ActiveDTO {
    /**
     * Boxed, so it is null when the document has no active field.
     */
    private Boolean booleanValue;

    public Boolean getBooleanValue() {
        return booleanValue;
    }
}
