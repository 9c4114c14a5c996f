package com.braviria.techiapplib.models.newOtpLoginModel

/** The outcome of a write, with the message the screen shows. */
data class CallBackModel(val isSuccess: Boolean, val msg: String)
