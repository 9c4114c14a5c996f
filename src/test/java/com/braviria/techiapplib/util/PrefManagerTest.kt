/*
 * Signs a user in through the shared signedIn helper, then checks that the preferences' logout
 * clears the stored mobile number and signs the FirebaseAuth user out.
 */
package com.braviria.techiapplib.util

import com.braviria.techiapplib.Screens.signedIn
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefManagerTest {

    @Test
    fun logoutForgetsTheUserAndSignsOut() {
        val prefs = signedIn()
        // Confirms the sign-in took effect, so the null at the end is due to logout.
        assertNotNull(FirebaseAuth.getInstance().currentUser)

        prefs.logout()

        assertNull(prefs.userMobile)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }
}
