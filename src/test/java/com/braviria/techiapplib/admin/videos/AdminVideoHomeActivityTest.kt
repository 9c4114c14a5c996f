/*
 * Exercises the admin video form for home and demo videos. The IS_DEMO extra picks the collection
 * and the Home_Banner extra picks between add and edit mode. The first test adds a locked demo
 * video with a title, an image and an order. It reopens the video to change only the order, then
 * deletes it. The second test checks the blank video id message and that a non-admin is sent away.
 * Every fill ends by draining the main looper, so each stored read sees the save.
 */
package com.braviria.techiapplib.admin.videos

import android.content.Intent
import android.view.View
import android.widget.Switch
import com.braviria.techiapplib.R
import com.braviria.techiapplib.admin.AdminForms.fill
import com.braviria.techiapplib.admin.AdminForms.image
import com.braviria.techiapplib.admin.AdminForms.idle
import com.braviria.techiapplib.admin.AdminForms.stored
import com.braviria.techiapplib.models.admin.HomeVideoModel
import com.braviria.techiapplib.util.AppUtils2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdminVideoHomeActivityTest {

    @Before
    fun admin() {
        AppUtils2.isAdmin = true
    }

    @After
    fun reset() {
        AppUtils2.isAdmin = false
    }

    /**
     * With a null video the form adds. With a stored one it edits that document.
     */
    private fun open(demo: Boolean, video: HomeVideoModel? = null) = Robolectric.buildActivity(AdminVideoHomeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AdminVideoHomeActivity::class.java)
            .putExtra("IS_DEMO", demo).putExtra("Home_Banner", video)).setup().get()

    private fun videos(collection: String) = stored(collection, HomeVideoModel::class.java)

    @Test
    fun aLockedDemoVideoIsAddedWithAnImageEditedWithItsLockKeptAndDeleted() {
        val add = open(demo = true)
        add.findViewById<Switch>(R.id.switchLock).isChecked = true
        fill(add, "Demo <b>class</b>", image(), "3", R.id.inputVideoId to "dQw4w9WgXcQ")

        val video = videos("data_demo_videos").single()
        // One list assertion covers title, id, order, enabled, lock and live flags, so a failure
        // shows every field at once. The typed order "3" must come back as the number 3.
        assertEquals(listOf("Demo <b>class</b>", "dQw4w9WgXcQ", 3, true, true, false),
            listOf(video.titleHtml, video.videoId, video.orderBy, video.enabled, video.isLocked, video.isLiveVideo))
        assertTrue(video.imageSrc!!.startsWith("file:"))
        // The demo flag must keep the video out of the home collection.
        assertTrue(videos("data_home_videos").isEmpty())

        val edit = open(demo = true, video = video)
        assertTrue(edit.findViewById<Switch>(R.id.switchLock).isChecked)
        // A null title and image keep the stored ones, so after saving the only change is orderBy.
        fill(edit, null, null, "4")
        assertEquals(video.copy(orderBy = 4), videos("data_demo_videos").single())

        open(demo = true, video = video).findViewById<View>(R.id.ivDelete).performClick()
        idle()
        assertTrue(videos("data_demo_videos").isEmpty())
    }

    @Test
    fun aHomeVideoNeedsAVideoIdAndANonAdminIsSentAway() {
        val add = open(demo = false)
        fill(add, "Lecture 1", image(), "1")
        assertEquals("Video Id is blank", ShadowToast.getTextOfLatestToast())
        fill(add, null, image(), "1", R.id.inputVideoId to "abc123")
        assertEquals("abc123", videos("data_home_videos").single().videoId)

        // Clearing the flag mid-test works because the next screen is created after it.
        AppUtils2.isAdmin = false
        assertTrue(open(demo = false).isFinishing)
    }
}
