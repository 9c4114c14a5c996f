/*
 * Holder filled through setters that do no checks. coupon_code and test_set_id can also be read
 * back, while app_package, code, user_id and courseId have setters only. code and coupon_code are
 * separate fields, so setting one leaves the other null.
 */
package com.braviria.techiapplib.models.sessionAndCoupon;

/**
 * A coupon the user typed, with the app, user and set (or course) it is applied for.
 */
public class SendApplyCoupon {
    private String app_package;
    private String code;
    private String coupon_code;
    private String test_set_id;
    private String user_id;
    private String courseId;

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getTest_set_id() {
        return test_set_id;
    }

    public void setTest_set_id(String test_set_id) {
        this.test_set_id = test_set_id;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
