package com.braviria.techiapplib.models.newOtpLoginModel

/**
 * A user as kept in Firestore under users_info/{mobile}; every property has a default, so the
 * store can build it with no arguments. A user is active unless an admin turns that off.
 */
data class UserInfo(
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var uid: String = "",
    var firebaseDeviceId: String = "",
    var userCreationDate: String = "",
    var mobile_number: String = "",
    var isActive: Boolean = true
)
