/*
 * Drives the admin push form against a local REST server that is started per test and stopped in
 * stop(). send fills in the title and body and clicks send. The activity finishes once its request
 * completes, so awaitMain waits on isFinishing before the toast is read. A successful send records
 * exactly one push carrying the package, topic "all", title and body. A blank field is refused
 * before any request is made. A 503 reply and an unreachable server each end with their own
 * failure toast.
 */
package com.braviria.techiapplib

import android.widget.Button
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.RestServer
import server.awaitMain
import server.startLocalServer
import server.whileServerDown

@RunWith(RobolectricTestRunner::class)
class SendPushActivityTest {

    /**
     * This is nullable so the last test can stop the server partway through and clear it, and
     * stop() then has nothing left to stop.
     */
    private var server: RestServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    private fun send(title: String, body: String): SendPushActivity {
        val activity = Robolectric.buildActivity(SendPushActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.inputPushTitle).setText(title)
        activity.findViewById<EditText>(R.id.inputPushDesc).setText(body)
        activity.findViewById<Button>(R.id.btnSendPush).performClick()
        return activity
    }

    @Test
    fun adminSendsPushToAllThroughServer() {
        server = startLocalServer()
        val activity = send("Mock test", "Sunday at 10")
        awaitMain { activity.isFinishing }

        assertEquals("Notification Sending Success", ShadowToast.getTextOfLatestToast())
        val push = server!!.sentPushes().single()
        assertEquals(listOf(activity.packageName, "all", "Mock test", "Sunday at 10"),
            listOf(push["package"], push["topic"], push["title"], push["body"]))
    }

    @Test
    fun blankInputErrorReplyAndDownServerSendNothing() {
        server = startLocalServer()
        // The blank-title check needs no waiting: its toast is already the latest one right after
        // the click.
        send(" ", "body")
        assertEquals("Error : Title Or Desc Are Blank", ShadowToast.getTextOfLatestToast())

        server!!.failWith(503)
        val failed = send("Title", "Body")
        awaitMain { failed.isFinishing }
        assertEquals("FAIL : Notification Sending Fail", ShadowToast.getTextOfLatestToast())
        // A 503 reply records nothing, even though the request reached the server.
        assertTrue(server!!.sentPushes().isEmpty())
        server!!.stop()
        // Clearing the field keeps @After from stopping the server a second time while
        // whileServerDown runs with nothing listening.
        server = null

        whileServerDown {
            val down = send("Title", "Body")
            awaitMain { down.isFinishing }
        }
        assertEquals("ERROR : Notification Sending Fail", ShadowToast.getTextOfLatestToast())
    }
}
