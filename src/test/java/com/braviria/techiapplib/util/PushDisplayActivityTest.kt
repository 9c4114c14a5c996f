/*
 * Opens the push display activity with a title and a message in its extras and checks that both
 * texts are shown. It then checks that the close button and back each start the home activity.
 * Close must also clear the task and finish the screen.
 */
package com.braviria.techiapplib.util

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.home.HomeNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushDisplayActivityTest {

    @Test
    fun thePushIsShownAndCloseOrBackGoesHome() {
        // The intent has no component; buildActivity supplies it, so only the "Title" and "Msg"
        // extras matter.
        val start = Intent().putExtra("Title", "Holiday").putExtra("Msg", "No class on Monday")
        val shown = Robolectric.buildActivity(PushDisplayActivity::class.java, start).setup().get()
        assertEquals("Holiday", shown.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("No class on Monday", shown.findViewById<TextView>(R.id.tv_msg).text.toString())

        shown.findViewById<View>(R.id.ivClose).performClick()
        val home = shadowOf(shown).nextStartedActivity
        assertEquals(HomeNewActivity::class.java.name, home.component!!.className)
        // Masking keeps only the clear-task bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertTrue(shown.isFinishing)

        // A fresh activity is used because the first one is already finishing after close.
        val back = Robolectric.buildActivity(PushDisplayActivity::class.java, start).setup().get()
        back.onBackPressed()
        assertEquals(HomeNewActivity::class.java.name, shadowOf(back).nextStartedActivity.component!!.className)
    }
}
