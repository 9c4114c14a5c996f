/*
 * Reads the OTP screen's required mobile number back out of a navigation Bundle, rejecting a
 * missing or null value.
 */
package com.braviria.techiapplib.newOtpLogin

import android.os.Bundle
import androidx.navigation.NavArgs

data class OTPFragmentArgs(
  val mobileNumber: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OTPFragmentArgs {
      bundle.setClassLoader(OTPFragmentArgs::class.java.classLoader)
      val __mobileNumber : String?
      if (bundle.containsKey("mobileNumber")) {
        __mobileNumber = bundle.getString("mobileNumber")
        if (__mobileNumber == null) {
          throw IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"mobileNumber\" is missing and does not have an android:defaultValue")
      }
      return OTPFragmentArgs(__mobileNumber)
    }
  }
}
