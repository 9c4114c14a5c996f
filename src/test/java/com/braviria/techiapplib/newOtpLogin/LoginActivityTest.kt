/*
 * Checks the OTP login screen. For a mobile number whose users_info document already exists,
 * sending a code, resending it after the wait and typing the latest code has to sign the user in.
 * It also has to skip the user-info form and start the splash action. A second test checks that
 * the back arrow shows only when login was opened from another activity.
 */
package com.braviria.techiapplib.newOtpLogin

import android.app.Activity
import android.os.Looper
import com.braviria.techiapplib.StringRes
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import android.view.View
import android.widget.EditText
import com.braviria.techiapplib.Screens.idle
import com.braviria.techiapplib.Screens.open
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.newOtpLoginModel.UserInfo
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.PrefManager
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aRegisteredUserSignsInWithTheResentCode_skipsTheFormAndRestartsHome() {
        val mobile = "+919812345678"
        // The document id carries the +91 prefix while the field gets only 10 digits, so the
        // screen is expected to add the prefix before sending.
        FirebaseFirestore.getInstance().collection("users_info").document(mobile)
            .set(UserInfo(firstName = "Ravi", lastName = "Kumar", mobile_number = mobile))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(ViewIds.inputMobile).setText("9812345678")
        login.findViewById<View>(ViewIds.buttonSendOTP).performClick()
        idle()
        // The code sent to the number is read back so the test can type it.
        val first = PhoneAuthProvider.getSentCode(mobile)
        // Advances the main looper clock by 61 seconds, so the resend link accepts the tap that
        // follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        login.findViewById<View>(ViewIds.tvResendOTP).performClick()
        idle()
        assertEquals(login.getString(StringRes.otp_sent), ShadowToast.getTextOfLatestToast())
        val second = PhoneAuthProvider.getSentCode(mobile)
        // A resend may issue the same code, and only when it differs is the first code checked to
        // be rejected.
        if (first != second) {
            login.findViewById<EditText>(ViewIds.inputOTPView).setText(first)
            idle()
            assertEquals(login.getString(StringRes.otp_invalid), ShadowToast.getTextOfLatestToast())
        }
        // No submit tap follows, so verification has to start from the text change alone.
        login.findViewById<EditText>(ViewIds.inputOTPView).setText(second)
        idle()

        val prefs = PrefManager(app)
        // The stored name is the first and last name joined with a space.
        assertEquals("Ravi Kumar", prefs.userName)
        // The user-info form is not pending, because the user's record already exists.
        assertFalse(prefs.isStuckOnUserInfo)
        // A successful sign-in starts the implicit splash action, built from the package name.
        assertEquals(app.packageName + ".splash", shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun openedFromAnotherScreenItOffersTheWayBack() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Login is started from caller, and the queued intent is then built into the LoginActivity
        // under test.
        AppUtils.openLoginFromActivity(caller)
        val login = open(shadowOf(app).nextStartedActivity) as LoginActivity
        val back = login.findViewById<View>(ViewIds.image_back)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        assertTrue(login.isFinishing)

        // Built with no intent from a caller, the login screen hides the back arrow.
        val fromSplash = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(View.GONE, fromSplash.findViewById<View>(ViewIds.image_back).visibility)
    }
}
