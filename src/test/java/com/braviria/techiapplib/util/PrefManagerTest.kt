package com.braviria.techiapplib.util

import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PrefManagerTest {

    @Test
    fun logoutForgetsTheUserAndSignsOut() {
        val mobile = "+919876543210"
        var verificationId = ""
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile, 60, TimeUnit.SECONDS, null,
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                override fun onVerificationFailed(e: FirebaseException) {}
                override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) { verificationId = id }
            })
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId, PhoneAuthProvider.getSentCode(mobile)))
        val prefs = PrefManager(RuntimeEnvironment.getApplication())
        prefs.setUserMobile(mobile)
        assertNotNull(FirebaseAuth.getInstance().currentUser)

        prefs.logout()

        assertNull(prefs.userMobile)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }
}
