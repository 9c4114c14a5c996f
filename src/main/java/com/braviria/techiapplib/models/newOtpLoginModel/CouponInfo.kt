package com.braviria.techiapplib.models.newOtpLoginModel

/** A coupon applied to a course (set_id), with the date it was applied. */
data class CouponInfo(var code: String = "", var date: String = "", var set_id: String = "")
