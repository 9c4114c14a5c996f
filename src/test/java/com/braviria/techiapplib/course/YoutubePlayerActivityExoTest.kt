/*
 * Tests YoutubePlayerActivityExo. Comments are stored under comments/abcdefghijk/video_comments,
 * the id that appears in the default watch URL passed as VIDEO_ID. The first test plays a stream
 * from the local server and checks three things: comments are paged newest first, a posted comment
 * appears at the top, and dragging the list loads the remaining page. It then checks that the
 * speed sheet sets 1.5x. The other tests check that an admin can delete a comment by long press,
 * and that live videos and ids without streams hand off to YoutubePlayerActivityOldJSLib. They
 * also check that an empty id closes the screen and that a restored saved position keeps the Exo
 * player.
 */
package com.braviria.techiapplib.course

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.CourseTestKit.confirm
import com.braviria.techiapplib.course.CourseTestKit.idle
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import com.braviria.techiapplib.models.VideoCommentsModel
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.PrefManager
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.startLocalServer
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class YoutubePlayerActivityExoTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The document id is the 11-character id inside the default URL used by intent() and play().
     */
    private val comments = FirebaseFirestore.getInstance().collection("comments").document("abcdefghijk").collection("video_comments")

    @After
    fun reset() {
        AppUtils2.isAdmin = false
    }

    private fun intent(live: Boolean = false, video: String = "https://www.youtube.com/watch?v=abcdefghijk") =
        Intent(app, YoutubePlayerActivityExo::class.java).putExtra("VIDEO_ID", video).putExtra("IS_LIVE", live)

    /**
     * idle() after setup lets the comment query and player setup post their results before any
     * assertion.
     */
    private fun play(live: Boolean = false, video: String = "https://www.youtube.com/watch?v=abcdefghijk") =
        Robolectric.buildActivity(YoutubePlayerActivityExo::class.java, intent(live, video)).setup().get().also { idle() }

    /**
     * Each position is scrolled into view first, because findViewHolderForAdapterPosition returns
     * null for rows that are not laid out.
     */
    private fun shown(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.scrollToPosition(it)
        idle()
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvComments).text.toString()
    }

    /** A user's drag from the bottom of the list to its top. */
    private fun drag(list: RecyclerView) {
        list.scrollToPosition(0)
        idle()
        // The finger goes down at the bottom edge and moves up 60 px every 16 ms for 30 steps,
        // 1800 px in all, then lifts at the top. This scrolls the list toward its end.
        val t = SystemClock.uptimeMillis()
        val x = list.width / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.height - 1f, 0))
        (1..30).forEach { list.dispatchTouchEvent(MotionEvent.obtain(t, t + it * 16L, MotionEvent.ACTION_MOVE, x, list.height - 1f - it * 60f, 0)) }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 0f, 0))
        idle()
    }

    /**
     * single() fails unless exactly one view in the latest dialog shows the text.
     */
    private fun tapSheetRow(text: String) = ArrayList<View>().also {
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT)
    }.single().performClick()

    @Test
    fun aVideoPlaysWithItsCommentsPagedNewestFirst() {
        (1..16).forEach { comments.document("c$it").set(VideoCommentsModel("u$it", "9000000000", "User $it", "Comment $it", Date(it * 60_000L), "d")) }
        PrefManager(app).setUserName("Asha")
        val server = startLocalServer()
        // The server is stopped in finally even if waiting or an assertion fails.
        val player = try {
            play().also {
                val exo = it.findViewById<PlayerView>(R.id.youtubeVideoPlayer).player!!
                // the player's own thread waits on the clock: it moves while the stream loads
                val end = System.currentTimeMillis() + 15_000
                // The loop ends when the player is ready, reports an error, or 15 s of real time
                // pass. Each pass advances the main looper by 20 ms and sleeps 10 ms so the
                // player's thread can progress.
                while (exo.playbackState != Player.STATE_READY && exo.playerError == null && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                    Thread.sleep(10)
                }
                assertEquals(null, exo.playerError)
                // The stream served by the local server is expected to last 2000 ms.
                assertEquals(2000L, exo.duration)
            }
        } finally {
            server.stop()
        }
        val list = player.findViewById<RecyclerView>(R.id.recyclerViewComments)
        // The first page shows 15 of the 16 comments, 16 down to 2; comment 1 is not loaded yet.
        assertEquals((16 downTo 2).map { "Comment $it" }, shown(list))

        player.findViewById<EditText>(R.id.inputComment).setText("Nice class")
        player.findViewById<TextView>(R.id.tvButtonSubmit).performClick()
        idle()
        // The posted comment goes to the top as the newest.
        assertEquals("Nice class", shown(list).first())

        drag(list)
        // After the drag the list has 17 rows: the new comment, then all 16 seeded ones down to
        // comment 1.
        assertEquals(listOf("Nice class") + (16 downTo 1).map { "Comment $it" }, shown(list))

        // quality and speed sheets
        player.findViewById<ImageView>(R.id.exo_quality).performClick()
        tapSheetRow("Video Speed")
        tapSheetRow("1.5x")
        assertEquals(1.5f, player.findViewById<PlayerView>(R.id.youtubeVideoPlayer).player!!.playbackParameters.speed)
    }

    @Test
    fun anAdminDeletesACommentByLongPressAndLiveVideosGoToTheLivePlayer() {
        comments.document("c1").set(VideoCommentsModel("u1", "9000000000", "User 1", "Spam", Date(), "d"))
        AppUtils2.isAdmin = true
        val player = play()
        val list = player.findViewById<RecyclerView>(R.id.recyclerViewComments)
        // As an admin, a long press on the only comment asks for confirmation; confirm() accepts
        // it.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        confirm()
        idle()
        assertTrue(comments.get().result.isEmpty)
        // The adapter is emptied as well as the store, so the deleted row does not stay on screen.
        assertEquals(0, list.adapter!!.itemCount)

        // A live video hands off to the JS player and finishes without an Exo player being
        // attached; the safe call lets a missing view also count as null.
        val live = play(live = true)
        assertEquals(YoutubePlayerActivityOldJSLib::class.java.name, shadowOf(live).nextStartedActivity.component!!.className)
        assertTrue(live.isFinishing)
        assertEquals(null, live.findViewById<PlayerView>(R.id.youtubeVideoPlayer)?.player)
    }

    @Test
    fun withoutAVideoIdTheScreenClosesAndWithoutStreamsTheLivePlayerOpens() {
        // An empty id gives a toast and a finish, with no handoff to the other player.
        val none = play(video = "")
        assertEquals("No Valid Video Found", ShadowToast.getTextOfLatestToast())
        assertTrue(none.isFinishing)
        assertEquals(null, shadowOf(none).nextStartedActivity)

        // An id that yields no streams falls back to the old JS player instead of closing the
        // screen.
        val noStreams = play(video = "abc")
        assertEquals(YoutubePlayerActivityOldJSLib::class.java.name, shadowOf(noStreams).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPlayerRestoredWithASavedPositionWaitsForItsStreams() {
        // The saved state stores both the video id and the position as strings; the position here
        // is "1500".
        val saved = Bundle().apply { putString("SAVE_VIDEO_ID", "abcdefghijk"); putString("SAVE_VIDEO_POS", "1500") }
        val player = Robolectric.buildActivity(YoutubePlayerActivityExo::class.java, intent()).setup(saved).get().also { idle() }
        // No server runs in this test, yet the restored screen neither hands off nor finishes and
        // keeps its Exo player.
        assertEquals(null, shadowOf(player).nextStartedActivity)
        assertTrue(!player.isFinishing && player.findViewById<PlayerView>(R.id.youtubeVideoPlayer).player != null)
    }
}
