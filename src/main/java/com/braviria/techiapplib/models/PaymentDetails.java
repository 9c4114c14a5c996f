/*
 * Takes all nine values once, in the constructor, and keeps them in final fields, so an instance
 * does not change after it is built. Only the order id, course id, course name and amount have
 * getters. The other five are held and travel with the serialized object.
 */
package com.braviria.techiapplib.models;

import java.io.Serializable;

/**
 * What is being bought and by whom, handed to the payment screen (action "<package>.payment")
 * as the extra "PaymentDetails".
 */
public class PaymentDetails implements Serializable {
    private final String paymentType;
    private final String userName;
    private final String orderId;
    private final String courseId;
    private final String courseName;
    private final String userEmail;
    private final String userMobile;
    private final String productType;
    /**
     * The amount is kept as text exactly as passed; no number format is checked here.
     */
    private final String amount;

    /**
     * Nine String parameters in a row: callers must keep this exact order, because a swapped pair
     * still compiles.
     */
    public PaymentDetails(String paymentType, String userName, String orderId, String courseId, String courseName,
                          String userEmail, String userMobile, String productType, String amount) {
        this.paymentType = paymentType;
        this.userName = userName;
        this.orderId = orderId;
        this.courseId = courseId;
        this.courseName = courseName;
        this.userEmail = userEmail;
        this.userMobile = userMobile;
        this.productType = productType;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getAmount() {
        return amount;
    }
}
