/*
 * Builds the navigation action from the login screen to the OTP screen, carrying the mobile number
 * so that OTPFragmentArgs can read it back on the other side.
 */
package com.braviria.techiapplib.newOtpLogin

import android.os.Bundle
import androidx.navigation.NavDirections
import com.braviria.techiapplib.ViewIds

class LoginFragmentDirections private constructor() {
  private data class ActionLoginFragmentToOTPFragment(
    private val mobileNumber: String
  ) : NavDirections {
    override val actionId: Int get() = ViewIds.action_loginFragment_to_OTPFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // This key must match the one OTPFragmentArgs.fromBundle looks up.
      result.putString("mobileNumber", this.mobileNumber)
      return result
    }
  }

  companion object {
    fun actionLoginFragmentToOTPFragment(mobileNumber: String): NavDirections =
        ActionLoginFragmentToOTPFragment(mobileNumber)
  }
}
