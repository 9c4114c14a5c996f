package com.braviria.techiapplib.models.newOtpLoginModel

/**
 * A user as kept in Firestore `users_info/{mobile}`; every field has a default so the document can
 * be read back into it. An account is active until an admin turns it off.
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
