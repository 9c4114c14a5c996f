/*
 * Starts the display activity through Robolectric with a title and an HTML body in its intent
 * extras. It then checks the title with its entity decoded and the body handed to the WebView as
 * given. Finally it checks that a progress bar follows the page's progress and is hidden at 100.
 */
package com.braviria.techiapplib.thirdPartyCurrentAffairs

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.braviria.techiapplib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CurrentAffairDisplayActivityTest {

    @Test
    fun showsTitleAndHtmlContentAndHidesTheBarWhenLoaded() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CurrentAffairDisplayActivity::class.java)
            .putExtra("TITLE", "Budget &amp; you").putExtra("CONTENT", "<p>Budget session opened.</p>")
        val activity = Robolectric.buildActivity(CurrentAffairDisplayActivity::class.java, intent).setup().get()

        // The extra holds "&amp;" and the view must show "&", so the title goes through HTML
        // decoding, not straight into setText.
        assertEquals("Budget & you", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        val web = shadowOf(activity.findViewById<WebView>(R.id.webview))
        assertEquals("<p>Budget session opened.</p>", web.lastLoadDataWithBaseURL.data)
        val bar = activity.findViewById<ProgressBar>(R.id.progressBar)
        // Calls the WebChromeClient that the activity set on the WebView directly, so progress
        // comes from the test rather than from a real page load.
        web.webChromeClient.onProgressChanged(activity.findViewById(R.id.webview), 40)
        // At 40 the bar must hold that value and still be visible; both go in one list so a
        // failure shows the pair.
        assertEquals(listOf(40, View.VISIBLE), listOf(bar.progress, bar.visibility))
        web.webChromeClient.onProgressChanged(activity.findViewById(R.id.webview), 100)
        assertEquals(View.INVISIBLE, bar.visibility)
    }
}
