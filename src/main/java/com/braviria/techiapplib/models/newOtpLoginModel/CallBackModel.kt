package com.braviria.techiapplib.models.newOtpLoginModel

/** The outcome of a UserInfoViewModel call, with the message to show. */
data class CallBackModel(val isSuccess: Boolean, val msg: String)
