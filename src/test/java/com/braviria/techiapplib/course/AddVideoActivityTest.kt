/*
 * Tests the admin video form for live class L1, category C1, including the push notification it
 * sends to a local REST server. The first test checks the missing description message and saves a
 * live video with a notification. It waits until the form finishes, then compares the single push
 * the server got and the stored VideoModel. It then reopens the video through VIDEO_MODEL and
 * deletes it. reset() stops a server only if one was started, since the second test never starts
 * one.
 */
package com.braviria.techiapplib.course

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.CourseTestKit.confirm
import com.braviria.techiapplib.course.CourseTestKit.idle
import com.braviria.techiapplib.models.pdf.VideoModel
import com.braviria.techiapplib.util.AppUtils2
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import server.RestServer
import server.awaitMain
import server.startLocalServer

@RunWith(RobolectricTestRunner::class)
class AddVideoActivityTest {

    private var server: RestServer? = null
    private val videos = FirebaseFirestore.getInstance().collection("data_live_class").document("L1")
        .collection("category").document("C1").collection("video_data")

    @After
    fun reset() {
        AppUtils2.isAdmin = false
        server?.stop()
    }

    /**
     * A null video opens an empty form. The stored model makes the form an edit of that document.
     */
    private fun open(video: VideoModel? = null): Activity = Robolectric.buildActivity(AddVideoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AddVideoActivity::class.java).putExtra("SET_ID", "L1")
            .putExtra("CAT_ID", "C1").putExtra("VIDEO_MODEL", video)).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun anAdminAddsAVideoWithItsPushThenDeletesIt() {
        server = startLocalServer()
        AppUtils2.isAdmin = true
        val add = open()
        add.type(R.id.inputVideoTitle, "Live: algebra")
        add.findViewById<Button>(R.id.btnAddPdf).performClick()
        // A title alone is not enough: the description is the first missing field reported.
        assertEquals("Fill The Video Desc", ShadowToast.getTextOfLatestToast())
        add.type(R.id.inputVideoDesc, "Chapter 1")
        add.type(R.id.inputVideoURL, "https://youtu.be/abcdefghijk")
        add.type(R.id.inputOrderBy, "1")
        add.findViewById<Switch>(R.id.switchLive).isChecked = true
        add.findViewById<Switch>(R.id.switchNotification).isChecked = true
        add.type(R.id.inputNotificationText, "Class at 6")
        add.findViewById<Button>(R.id.btnAddPdf).performClick()
        // The save waits on the push to the local server, so the test polls until the form
        // finishes instead of draining the looper once.
        awaitMain { add.isFinishing }
        assertEquals("Notification Sending Success", ShadowToast.getTextOfLatestToast())
        val push = server!!.sentPushes().single()
        assertEquals(listOf("L1", "New Video", "Class at 6", "https://youtu.be/abcdefghijk", "1"),
            listOf(push["topic"], push["title"], push["body"], push["url"], push["is_live"]))
        val stored = videos.get().result.toObjects(VideoModel::class.java).single()
        assertEquals(listOf("Live: algebra", true), listOf(stored.title, stored.isLiveVideo))

        val edit = open(stored)
        assertEquals("Live: algebra", edit.findViewById<EditText>(R.id.inputVideoTitle).text.toString())
        edit.findViewById<ImageView>(R.id.ivDelete).performClick()
        confirm()
        idle()
        assertTrue(videos.get().result.isEmpty)
    }

    @Test
    fun withoutItsSetOrCategoryTheScreenCloses() {
        AppUtils2.isAdmin = true
        // With no SET_ID or CAT_ID extras, the form shows an error toast and finishes.
        val add = Robolectric.buildActivity(AddVideoActivity::class.java).setup().get()
        assertEquals("Unable to get Data", ShadowToast.getTextOfLatestToast())
        assertTrue(add.isFinishing)
    }
}
