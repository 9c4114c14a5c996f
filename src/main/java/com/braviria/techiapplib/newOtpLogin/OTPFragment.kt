/*
 * Runs the OTP entry screen. It shows the tail of the mobile number passed in its navigation
 * arguments, checks for a six-character code and hands that code to the hosting LoginActivity for
 * verification. A sixty-second countdown runs before the resend link is reset, and resend requests
 * also go to the activity. setupViewModel fetches the stored user's profile, and
 * navigateAfterVerify then either routes to the user info screen or restarts at the splash screen,
 * recording in preferences which branch was taken.
 */
package com.braviria.techiapplib.newOtpLogin

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.mukesh.OtpView
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.Colors
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.PrefManager

class OTPFragment : Fragment() {

    private val otpFragmentArgs: OTPFragmentArgs by navArgs()
    private var resendTimer: CountDownTimer? = null
    private lateinit var sharedPrefManager: PrefManager
    private lateinit var userInfoViewModel: UserInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPrefManager = PrefManager(context)
    }

    /**
     * The stuck-on-user-info flag is written on both paths, so preferences reflect the last
     * decision: true opens the user info screen, and false clears the flag and restarts at the
     * splash.
     */
    private fun navigateAfterVerify(needsUserInfo: Boolean) {
        if (needsUserInfo) {
            sharedPrefManager.setStuckOnUserInfo(true)
            findNavController().navigate(ViewIds.action_OTPFragment_to_userInfoFragment)
        } else {
            sharedPrefManager.setStuckOnUserInfo(false)
            AppUtils.restartToSplash(activity)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragment_otpactivty, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        startResendTimer()
    }

    private fun setupViews() {
        // substring(6) drops the first six characters, so a ten-digit 9876543210 shows as 3210; a
        // number shorter than six characters throws here.
        requireView().findViewById<TextView>(ViewIds.tvFixOTPSubject).text = String.format(
            getString(StringRes.otp_auto_detect),
            otpFragmentArgs.mobileNumber.substring(6)
        )

        requireView().findViewById<OtpView>(ViewIds.inputOTPView).setPadding(8, 0, 8, 0)

        requireView().findViewById<Button>(ViewIds.buttonVerifyOTP).setOnClickListener {
            if (activity is LoginActivity) {
                val otp = requireView().findViewById<OtpView>(ViewIds.inputOTPView).text.toString()
                // Accepts only a non-blank entry of exactly six characters after trimming; an
                // entry of 12345 shows Invalid OTP and never reaches verifyOtp.
                if (otp.isNullOrBlank() || otp.trim().length != 6) {
                    (activity as BaseActivity).showMessage("Invalid OTP")
                } else {
                    (activity as LoginActivity).verifyOtp(otp)
                }
            }
        }

        // Filling the last OTP box runs the same check as tapping Verify.
        requireView().findViewById<OtpView>(ViewIds.inputOTPView).setOtpCompletionListener {
            requireView().findViewById<Button>(ViewIds.buttonVerifyOTP).callOnClick()
        }

        requireView().findViewById<TextView>(ViewIds.tvResendOTP).setOnClickListener {
            (activity as LoginActivity).resendOtp(otpFragmentArgs.mobileNumber)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any pending ticks, which call requireView and would throw once the view is gone.
        resendTimer?.cancel()
    }

    fun startResendTimer() {
        // Shows the full 60 seconds right away, matching the timer length below.
        requireView().findViewById<TextView>(ViewIds.tvResendOTP).text =
            String.format(getString(StringRes.resend_otp_timer), 60)
        resendTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                requireView().findViewById<TextView>(ViewIds.tvResendOTP).apply {
                    // The label switches to the resend text, becomes enabled and is recolored;
                    // context is null-checked because the color lookup needs it.
                    text = getString(StringRes.resend_otp_txt)
                    isEnabled = true
                    requireView().findViewById<TextView>(ViewIds.tvResendOTP)
                        .apply {
                            this@OTPFragment.context?.let {
                                setTextColor(
                                    ContextCompat.getColor(
                                        it,
                                        Colors.lightBlack
                                    )
                                )
                            }
                        }
                }
            }

            // Integer division truncates, so 59500 ms left shows as 59.
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(ViewIds.tvResendOTP).apply {
                    text = String.format(
                        getString(StringRes.resend_otp_timer),
                        (millisUntilFinished / 1000)
                    )
                }
            }
        }
        resendTimer?.start()
    }

    fun setupViewModel() {
        // The loader stays up until the observer below receives a result.
        if (activity is BaseActivity) (activity as BaseActivity).showLoader()

        // Initialize ViewModel
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel::class.java)

        // Observe User Info
        userInfoViewModel.userInfoResult
            .observe(this, Observer { userInfo: com.braviria.techiapplib.models.newOtpLoginModel.UserInfo? ->
                if (activity is BaseActivity) {
                    (activity as BaseActivity).hideLoader()
                }

                // Save name if available
                if (userInfo?.firstName != null) {
                    // The name is saved only when firstName is present, with lastName appended
                    // after a space.
                    sharedPrefManager.setUserName(userInfo.firstName + " " + userInfo.lastName)
                }

                // Navigate depending on whether user info is complete
                navigateAfterVerify(userInfo == null || userInfo.mobile_number.isBlank())
            })

        // The observer is attached before fetchUserInfo is called. A null profile or a blank
        // mobile_number sends the user to the info screen; anything else restarts at the splash.
        val mobile:String = sharedPrefManager.getUserMobile()
        userInfoViewModel.fetchUserInfo(mobile)
    }

}
