package com.braviria.techiapplib.newOtpLogin

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.util.PrefManager
import java.util.concurrent.TimeUnit

/**
 * Phone sign-in: hosts the login graph (number, code, then the user's details for a new user).
 * The code is sent and checked through Firebase Auth; a signed-in user's login flag, number (as
 * Auth gives it, with the country code) and user id are kept in preferences, and the code screen
 * then decides between home and the details form.
 * Opened from another screen (`isFromOtherActivity`), the number screen offers a way back to it.
 */
class LoginActivity : BaseActivity() {

    /**
     * Read by the login fragments; only this activity sets it.
     */
    var isFromOtherActivity = false
        private set
    private lateinit var sharedPrefManager: PrefManager
    /**
     * Null until onCodeSent. verifyOtp will not build a credential without it.
     */
    private var verificationId: String? = null
    /**
     * Set in onCodeSent and handed back by resendOtp, so the resend continues the same
     * verification.
     */
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null

    private val verificationCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        override fun onVerificationCompleted(credential: PhoneAuthCredential) {
            // The code was read on the device: no typing needed.
            signIn(credential)
        }

        // The loader goes first so the number or code can be tried again.
        override fun onVerificationFailed(e: FirebaseException) {
            hideLoader()
            showMessage(e.localizedMessage)
        }

        // Runs after both the first send and a resend, so it must not navigate twice.
        override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) {
            hideLoader()
            verificationId = id
            resendToken = token
            val navController = navHost().navController
            // The action leads from loginFragment only; taking it from the code screen would
            // throw.
            if (navController.currentDestination?.id == ViewIds.loginFragment) {
                navController.navigate(LoginFragmentDirections.actionLoginFragmentToOTPFragment(pendingMobile))
            } else {
                showMessage(getString(StringRes.otp_sent))
                currentOtpFragment()?.startResendTimer()
            }
        }
    }
    /**
     * The bare digits without a country code, as the code screen gets them. It is set before every
     * send because onCodeSent reads it.
     */
    private var pendingMobile = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_login)
        sharedPrefManager = PrefManager(applicationContext)
        // False when the extra is absent.
        isFromOtherActivity = intent.getBooleanExtra("isFromOtherActivity", false)
    }

    /** Sends a code to the 10-digit [mobileNumber]; the code screen opens once it is sent. */
    fun sendOtp(mobileNumber: String) {
        hideKeyboard()
        showLoader()
        pendingMobile = mobileNumber
        // The country_code string is prefixed here, so mobileNumber must carry no code of its own.
        // Automatic reading of the code is waited for up to 60 seconds.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            getString(StringRes.country_code) + mobileNumber, 60, TimeUnit.SECONDS, this, verificationCallbacks
        )
    }

    fun resendOtp(mobileNumber: String) {
        showLoader()
        pendingMobile = mobileNumber
        // Same number form and timeout as sendOtp. Passing resendToken asks for a resend, not a
        // new verification.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            getString(StringRes.country_code) + mobileNumber, 60, TimeUnit.SECONDS, this, verificationCallbacks, resendToken
        )
    }

    fun verifyOtp(otp: String) {
        hideKeyboard()
        val id = verificationId
        if (id == null) {
            showMessage(getString(StringRes.otp_not_sent))
            return
        }
        // Trimmed so spaces around a pasted code do not make it invalid.
        signIn(PhoneAuthProvider.getCredential(id, otp.trim()))
    }

    private fun signIn(credential: PhoneAuthCredential) {
        showLoader()
        // Tied to this activity, so the listener is dropped when the activity stops.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this) { task ->
            val user = FirebaseAuth.getInstance().currentUser
            // A successful task with no current user is treated as a failure too.
            if (!task.isSuccessful || user == null) {
                hideLoader()
                showMessage(getString(StringRes.otp_invalid))
                return@addOnCompleteListener
            }
            // These are saved before setupViewModel, so they are in place when the code screen
            // decides between home and the details form.
            sharedPrefManager.setLogin(true)
            sharedPrefManager.setUserMobile(user.phoneNumber)
            sharedPrefManager.setUserId(user.uid)
            // Home for a registered user, the details form for a new one.
            currentOtpFragment()?.setupViewModel()
        }
    }

    /**
     * The cast throws if login_nav_host is not a NavHostFragment.
     */
    private fun navHost() = supportFragmentManager.findFragmentById(ViewIds.login_nav_host) as NavHostFragment

    /**
     * Null unless the code screen is among the host's fragments; the ?. calls on it then do
     * nothing.
     */
    private fun currentOtpFragment() = navHost().childFragmentManager.fragments.firstOrNull { it is OTPFragment } as OTPFragment?
}
