/*
 * Drives UserInfoViewModel against Firebase inside a Robolectric test. Each call starts store work
 * whose result lands on callBackResult or userInfoResult. idle() then runs the main looper so
 * those values are set before they are read. The tests cover saving a user and reading it back
 * from a second instance, the name and email checks, the coupon check for each set, and the
 * messages given when the network is off.
 */
package com.braviria.techiapplib.newOtpLogin

import android.os.Looper
import com.braviria.techiapplib.Screens.signedIn
import com.braviria.techiapplib.models.newOtpLoginModel.CouponInfo
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserInfoViewModelTest {

    private val mobile = "+919876543210"
    /**
     * JUnit builds a new test instance for each test method, so each test starts with a fresh view
     * model.
     */
    private val viewModel = UserInfoViewModel()

    /**
     * Runs every task queued on Robolectric's paused main looper. Without it, the asserts would
     * read results that the store callbacks have not yet delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aSignedInUserIsStoredUnderTheMobileAndReadBackByAnotherScreen() {
        signedIn(mobile)
        viewModel.addUser("Asha", "Rao", "asha@example.com", mobile)
        idle()
        assertEquals("Data Added Successfully", viewModel.callBackResult.value!!.msg)

        // A second view model shares no fields with the first, so the user it reads back must come
        // from the store, keyed by the mobile.
        val otherScreen = UserInfoViewModel()
        otherScreen.fetchUserInfo(mobile)
        idle()
        val user = otherScreen.userInfoResult.value!!
        assertEquals("Asha Rao asha@example.com", "${user.firstName} ${user.lastName} ${user.email}")
        // The stored device id must equal the uid of the Firebase user signed in by this point.
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, user.firebaseDeviceId)
        assertTrue(user.isActive)
    }

    @Test
    fun aOneLetterNameOrABadEmailIsRefusedAndNothingIsStored() {
        signedIn(mobile)
        // The padded name is three chars long yet still refused, so the length check counts only
        // the letter. The empty email is not what fails here.
        viewModel.addUser(" A ", "Rao", "", mobile)
        // The refusal is read without idle(), so the checks set their result at once, before any
        // store call.
        assertEquals("Invalid Name : Name must be of 2 char", viewModel.callBackResult.value!!.msg)
        viewModel.addUser("Asha", "Rao", "asha@", mobile)
        assertEquals("Invalid Email : Please Leave Empty if you don't have email id", viewModel.callBackResult.value!!.msg)

        viewModel.fetchUserInfo(mobile)
        idle()
        // A null user proves that neither refused call wrote anything under this mobile.
        assertNull(viewModel.userInfoResult.value)
    }

    @Test
    fun theCouponCheckPassesOnlyForASetWithAnAppliedCoupon() {
        // Before any coupon is applied for the mobile, the check fails.
        viewModel.verifyUserCoupon(mobile, "set7")
        idle()
        assertEquals("Fail", viewModel.callBackResult.value!!.msg)

        viewModel.applyCoupon(CouponInfo("SAVE10", "01-01-2025 10:00:00", "set7"), mobile, true)
        idle()
        assertEquals("Coupon Applied SuccessFully", viewModel.callBackResult.value!!.msg)
        viewModel.verifyUserCoupon(mobile, "set7")
        idle()
        assertEquals("Success", viewModel.callBackResult.value!!.msg)
        // The coupon was applied for set7 only, so the same mobile still fails for set8.
        viewModel.verifyUserCoupon(mobile, "set8")
        idle()
        assertEquals("Fail", viewModel.callBackResult.value!!.msg)
    }

    @Test
    fun anUnreachableStoreGivesTheFailureResults() {
        // With the store's network off, the coupon check reports its failure-listener message and
        // applyCoupon reports a message starting with "Error : ".
        FirebaseFirestore.getInstance().disableNetwork()
        viewModel.verifyUserCoupon(mobile, "set7")
        idle()
        assertEquals("Failure Listner", viewModel.callBackResult.value!!.msg)
        viewModel.applyCoupon(CouponInfo("SAVE10", "01-01-2025 10:00:00", "set7"), mobile, true)
        idle()
        assertTrue(viewModel.callBackResult.value!!.msg.startsWith("Error : "))
    }
}
