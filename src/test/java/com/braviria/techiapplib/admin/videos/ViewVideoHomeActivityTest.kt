/*
 * Checks the demo video list shown to learners. Two demo videos are seeded, and the second one is
 * locked. The admin edit and add buttons must pass IS_DEMO=true on to the admin form. Tapping the
 * first row starts the YouTube player with its video id. Tapping the locked row only shows a
 * toast. No admin flag is set and no purchases exist, so the locked video stays closed.
 */
package com.braviria.techiapplib.admin.videos

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.admin.AdminForms.assertStarted
import com.braviria.techiapplib.admin.AdminForms.idle
import com.braviria.techiapplib.admin.AdminForms.row
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import com.braviria.techiapplib.models.admin.HomeVideoModel
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ViewVideoHomeActivityTest {

    @Test
    fun theDemoListPassesIsDemoOnAndPlaysOnlyUnlockedVideosForALearnerWithoutPurchases() {
        val demos = FirebaseFirestore.getInstance().collection("data_demo_videos")
        // The row positions used below assume v1 is shown first and v2 second.
        demos.document("v1").set(HomeVideoModel("v1", "Live", "abc", "", "file:///a.png", true, false, 1, true))
        demos.document("v2").set(HomeVideoModel("v2", "Paid", "def", "", "file:///b.png", true, true, 2, false))
        val list = Robolectric.buildActivity(ViewVideoHomeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ViewVideoHomeActivity::class.java).putExtra("IS_DEMO", true)).setup().get()
        idle()
        val videos = list.findViewById<RecyclerView>(R.id.listHomeBanner)

        row(videos, 0).findViewById<View>(R.id.ivEditAdmin).performClick()
        // assertStarted takes the started intent off the queue, so the next check sees only the
        // add tap's start.
        assertTrue(assertStarted(list, AdminVideoHomeActivity::class.java).getBooleanExtra("IS_DEMO", false))
        list.findViewById<View>(R.id.ivAdd).performClick()
        assertTrue(assertStarted(list, AdminVideoHomeActivity::class.java).getBooleanExtra("IS_DEMO", false))

        row(videos, 0).performClick()
        // The player intent must carry the first video's id, abc, under VIDEO_ID.
        assertEquals("abc", assertStarted(list, YoutubePlayerActivityOldJSLib::class.java).getStringExtra("VIDEO_ID"))
        row(videos, 1).performClick()
        assertEquals("Content is locked for Students", ShadowToast.getTextOfLatestToast())
    }
}
