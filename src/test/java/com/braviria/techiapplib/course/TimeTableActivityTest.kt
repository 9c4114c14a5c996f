/*
 * Drives TimeTableActivity in two cases. A learner with nothing uploaded gets the "No Time Table
 * Found" toast and the screen closes. An admin who taps ivAdd and picks a PDF has its URL,
 * starting with file:, stored in time_table/temp and is sent to a viewer showing the picked bytes.
 * A learner who opens the screen afterwards gets a copy under filesDir/PDF/timeTable with the same
 * bytes. isAdmin is reset after each test.
 */
package com.braviria.techiapplib.course

import android.widget.ImageView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.CourseTestKit.idle
import com.braviria.techiapplib.course.CourseTestKit.nextStarted
import com.braviria.techiapplib.course.CourseTestKit.pdfBytes
import com.braviria.techiapplib.course.CourseTestKit.pick
import com.braviria.techiapplib.home.TimeTableActivity
import com.braviria.techiapplib.util.AppUtils2
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TimeTableActivityTest {

    @After
    fun reset() {
        AppUtils2.isAdmin = false
    }

    private fun open() = Robolectric.buildActivity(TimeTableActivity::class.java).setup().get()

    @Test
    fun learnersAreToldWhenNoneIsUploaded() {
        val learner = open()
        // Lets the time-table lookup finish before the toast and finish are checked.
        idle()
        assertEquals("No Time Table Found", ShadowToast.getTextOfLatestToast())
        assertTrue(learner.isFinishing)
    }

    @Test
    fun anAdminUploadsTheTimetableAndLearnersOpenIt() {
        AppUtils2.isAdmin = true
        val admin = open()
        admin.findViewById<ImageView>(R.id.ivAdd).performClick()
        // Answers the file chooser with a file named tt.pdf holding pdfBytes(2).
        pick(admin, "tt.pdf", pdfBytes(2))
        assertTrue(FirebaseFirestore.getInstance().collection("time_table").document("temp").get().result.getString("url")!!.startsWith("file:"))
        // The admin is taken straight to the viewer, whose PDF_PATH file must hold exactly the
        // picked bytes.
        assertArrayEquals(pdfBytes(2), File(nextStarted(admin).getStringExtra("PDF_PATH")!!).readBytes())

        AppUtils2.isAdmin = false
        val learner = open()
        val opened = File(nextStarted(learner).getStringExtra("PDF_PATH")!!)
        // The learner reads a downloaded copy in filesDir/PDF/timeTable, not the admin's picked
        // file.
        assertEquals(File(RuntimeEnvironment.getApplication().filesDir, "PDF/timeTable"), opened.parentFile)
        assertArrayEquals(pdfBytes(2), opened.readBytes())
    }
}
