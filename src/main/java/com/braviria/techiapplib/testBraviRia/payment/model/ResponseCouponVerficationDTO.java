package com.braviria.techiapplib.testBraviRia.payment.model;

/**
 * A coupon document in the document store's REST shape: its name and its typed fields. Sent back
 * with only the changed fields to mark a coupon used.
 */
public class ResponseCouponVerficationDTO {
    /**
     * The document's resource name, as the store returns it.
     */
    private String name;
    private FieldsDTO fields;

    public String getName() {
        return name;
    }

    public FieldsDTO getFields() {
        return fields;
    }

    /**
     * Replaced by fields holding only the changes before the document is sent back.
     */
    public void setFields(FieldsDTO fields) {
        this.fields = fields;
    }
}
