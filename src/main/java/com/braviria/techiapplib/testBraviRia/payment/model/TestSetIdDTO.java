package com.braviria.techiapplib.testBraviRia.payment.model;

/**
 * The coupon field "testSetId" as a typed value.
 */
public class TestSetIdDTO {
    /**
     * Null when the coupon document has no testSetId field.
     */
    private String stringValue;

    public String getStringValue() {
        return stringValue;
    }
}
