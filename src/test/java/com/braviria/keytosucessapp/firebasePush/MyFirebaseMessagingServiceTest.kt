/*
 * Feeds the app's messaging service an intent shaped like the one the messaging library delivers,
 * then inspects the one notification it posts. receive clears earlier notifications, adds the
 * notification title and body keys plus any data pairs, and starts the service. opened reads the
 * intent wrapped in a notification's content PendingIntent. A message without data is shown on the
 * "All" channel with no tap action. A message with video_id opens the live or recorded player,
 * chosen by is_live.
 */
package com.braviria.keytosucessapp.firebasePush

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)

    /** Hands a message to the app's service as the messaging host does, and gives what it shows. */
    private fun receive(vararg data: Pair<String, String>): Notification {
        // Clearing first is what lets single() work: it throws when there are zero or several
        // notifications, so each call must see only the one it just caused.
        notifications.cancelAll()
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, MyFirebaseMessagingService::class.java)
            .putExtra("gcm.notification.title", "New video").putExtra("gcm.notification.body", "Algebra, part 2")
        for ((key, value) in data) intent.putExtra(key, value)
        // create() followed by startCommand(0, 1) mirrors a system start of the service, and that
        // start is what makes the service handle the message.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        return shadowOf(notifications).allNotifications.single()
    }

    private fun opened(notification: Notification) = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun aMessageShowsItsNotificationAndOneWithAVideoOpensTheRightPlayer() {
        val plain = receive()
        assertEquals(listOf("All", "New video", "Algebra, part 2"), listOf(plain.channelId,
            plain.extras.getString(Notification.EXTRA_TITLE), plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString()))
        // A null content intent means that tapping a message without a video_id opens nothing.
        assertNull(plain.contentIntent)

        val live = opened(receive("video_id" to "abc", "is_live" to "1"))
        assertEquals(YoutubePlayerActivityOldJSLib::class.java.name, live.component!!.className)
        assertEquals("abc", live.getStringExtra("VIDEO_ID"))
        // is_live "0" picks the recorded-video player rather than the live one.
        val recorded = opened(receive("video_id" to "def", "is_live" to "0"))
        assertEquals(YoutubePlayerActivityExo::class.java.name, recorded.component!!.className)
        // The read defaults to true, so false proves the service wrote an explicit IS_LIVE of
        // false.
        assertEquals(false, recorded.getBooleanExtra("IS_LIVE", true))
    }
}
