/*
 * Drives the admin user-management screen under Robolectric against the shared Firestore instance.
 * It seeds two users and one course purchase, then opens the screen as an admin. It flips one
 * user's active switch and another user's admin switch, then opens a user's courses and deletes
 * the purchase. The stored documents are read back after each step, once idle() has drained the
 * main looper. AppUtils2.isAdmin is global state: the first test sets it and reset() clears it, so
 * the second test runs as a non-admin.
 */
package com.braviria.techiapplib.admin

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.admin.AdminForms.idle
import com.braviria.techiapplib.admin.AdminForms.row
import com.braviria.techiapplib.models.newOtpLoginModel.UserInfo
import com.braviria.techiapplib.util.AppUtils2
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdminUserManagmentActivityTest {
    private val db = FirebaseFirestore.getInstance()

    @After
    fun reset() {
        // The flag outlives a test, so clearing it here keeps later tests from starting as an
        // admin.
        AppUtils2.isAdmin = false
    }

    @Test
    fun anAdminDeactivatesAUserMakesAnotherAdminAndDeletesACoursePurchase() {
        AppUtils2.isAdmin = true
        db.collection("users_info").document("9123456789").set(UserInfo(firstName = "Ravi", lastName = "Das"))
        db.collection("users_info").document("9876543210").set(UserInfo(firstName = "Asha", lastName = "Rao"))
        // Purchases sit under the user's number, the same id as the users_info document.
        val purchases = db.collection("purchase_history").document("9876543210").collection("course_purchase")
        purchases.document("p1").set(mapOf("courseId" to "12", "courseName" to "SSC batch", "active" to true))
        val screen = Robolectric.buildActivity(AdminUserManagmentActivity::class.java).setup().get()
        idle()

        val users = screen.findViewById<RecyclerView>(R.id.listUsers)
        val asha = row(users, 1)
        // The name check pins Asha at position 1. The toggles and the row tap below depend on that
        // order.
        assertEquals("Asha Rao", asha.findViewById<TextView>(R.id.tvUserName).text.toString())
        asha.findViewById<Switch>(R.id.switchActive).performClick()
        row(users, 0).findViewById<Switch>(R.id.switchAdmin).performClick()
        idle()
        // what the home screens read: the user as a UserInfo, the admin flag as "admin"
        assertFalse(db.collection("users_info").document("9876543210").get().result.toObject(UserInfo::class.java)!!.isActive)
        // The admin flag is read from its own admin collection, under the same user id, as a
        // boolean field.
        assertEquals(true, db.collection("admin").document("9123456789").get().result.data!!["admin"])

        // Tapping the user row fills the second list with that user's purchases.
        asha.performClick()
        idle()
        val courses = screen.findViewById<RecyclerView>(R.id.listUserCourses)
        assertEquals("SSC batch", row(courses, 0).findViewById<TextView>(R.id.tvCourseTitle).text.toString())
        row(courses, 0).findViewById<View>(R.id.ivDelete).performClick()
        idle()
        assertTrue(purchases.get().result.isEmpty)
    }

    @Test
    fun aNonAdminIsSentAway() {
        assertTrue(Robolectric.buildActivity(AdminUserManagmentActivity::class.java).setup().get().isFinishing)
    }
}
