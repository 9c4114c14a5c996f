/*
 * Runs the YouTube video list activity against the local REST server, which starts with its seed
 * data, and adds 52 channel videos. It checks that the list loads a further page as the user
 * scrolls and stops when none is left. It checks that tapping a row opens that video through a
 * YouTube intent. It also checks that a missing key or channel closes the screen with a toast.
 */
package com.braviria.techiapplib.videoYoutubeBraviRia

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.awaitMain
import server.startLocalServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class YoutubeVideoActivtyTest {

    private val server = startLocalServer()

    @After
    fun stop() = server.stop()

    private fun open(key: String?, channel: String?) = Robolectric.buildActivity(YoutubeVideoActivty::class.java,
        Intent(RuntimeEnvironment.getApplication(), YoutubeVideoActivty::class.java)
            .putExtra("Youtube_APIKey", key).putExtra("Youtube_ChannelId", channel)).setup().get()

    @Test
    fun channelListPagesByTokenAndARowOpensTheVideo() {
        // i runs from 10 to 61, giving 52 videos whose seconds stay two digits, so each
        // publishedAt is a valid time.
        for (i in 10..61) server.add("videos", JsonParser.parseString("""{"channelId":"UC_local_channel",
            "publishedAt":"2023-12-01T00:00:${i}Z","id":{"videoId":"old$i"},"snippet":{"title":"Old $i",
            "description":"","thumbnails":{"medium":{"url":""}}}}""").asJsonObject)
        val activity = open("local-key", "UC_local_channel")
        val list = activity.findViewById<RecyclerView>(R.id.video_list)
        // With the seed videos the counts expect 55 in all, loaded as a first page of 50 and then
        // 5.
        awaitMain { list.adapter?.itemCount == 50 }

        // Lets the first page lay out before scrolling, so the scroll reaches the end of a filled
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Scrolls far past the end to make the activity ask for the next page by token.
        list.scrollBy(0, 100_000)
        awaitMain { list.adapter?.itemCount == 55 }
        list.scrollBy(0, 100_000)
        // A further scroll with time to answer adds nothing, so no request is made or shown once
        // the last page has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(55, list.adapter!!.itemCount)

        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Row 0 is a seed video, not one added here, and its tap starts an intent on the
        // vnd.youtube scheme with the video id.
        assertEquals("vnd.youtube:vid00000003", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun withoutKeyOrChannelTheScreenCloses() {
        assertTrue(open(null, "UC_local_channel").isFinishing)
        // The toast text is compared exactly as the activity writes it.
        assertEquals("Unable To Recive Key/Channel", ShadowToast.getTextOfLatestToast())
    }
}
