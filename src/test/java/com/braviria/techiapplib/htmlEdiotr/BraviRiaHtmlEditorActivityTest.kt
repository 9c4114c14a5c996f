/*
 * Checks that the HTML editor shows the HTML_TXT text it was started with. Back finishes it with
 * RESULT_CANCELED and no edit, and only Done returns RESULT_OK with the edited text under the same
 * key.
 */
package com.braviria.techiapplib.htmlEdiotr

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.braviria.techiapplib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BraviRiaHtmlEditorActivityTest {

    @Test
    fun theEditorOpensOnTheGivenTextAndReturnsTheEditOnlyOnDone() {
        val start = Intent().putExtra("HTML_TXT", "<b>Old</b>")
        val back = Robolectric.buildActivity(BraviRiaHtmlEditorActivity::class.java, start).setup().get()
        assertEquals("<b>Old</b>", back.findViewById<EditText>(R.id.etHtml).text.toString())
        // Back finishes the editor with RESULT_CANCELED, which is also the default result, so the
        // edit is not returned.
        back.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(back.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)

        // A second instance is built from the same intent, so the first one's finish does not
        // affect it.
        val done = Robolectric.buildActivity(BraviRiaHtmlEditorActivity::class.java, start).setup().get()
        done.findViewById<EditText>(R.id.etHtml).setText("<b>Old</b> and <i>new</i>")
        done.findViewById<View>(R.id.btnDone).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
        assertEquals("<b>Old</b> and <i>new</i>", shadowOf(done).resultIntent.getStringExtra("HTML_TXT"))
    }
}
