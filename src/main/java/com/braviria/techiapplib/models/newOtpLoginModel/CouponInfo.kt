package com.braviria.techiapplib.models.newOtpLoginModel

/** A coupon applied by a user to a test set, stored under the user's `users_info` document. */
data class CouponInfo(
    var code: String = "",
    var date: String = "",
    var set_id: String = ""
)
