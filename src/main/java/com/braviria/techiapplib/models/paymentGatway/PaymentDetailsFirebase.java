package com.braviria.techiapplib.models.paymentGatway;

/**
 * One course bought by a user: a document of Firestore
 * {@code purchase_history/{mobile}/course_purchase}; {@code active} is true while it is paid for.
 */
public class PaymentDetailsFirebase {

    private String courseId;
    private String courseName;
    /**
     * Defaults to false, so a document without this field reads as not paid for.
     */
    private boolean active;

    /**
     * The store builds a purchase through this constructor and the setters, so both must stay.
     */
    public PaymentDetailsFirebase() {
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
