/*
 * Opens NewsListActivity through the type rows of CurrentAffairsHomeNew against the local server
 * and checks what each list shows. The first test adds 72 items to the server's "news" data on the
 * default feed in language "0". It checks that the first page shows 70 rows, that a scroll brings
 * the count to 75 and a second scroll adds nothing, and that refresh goes back to 70. The second
 * test checks that each type row loads its own feed, and that setting the language preference to
 * Hindi switches the default feed to Hindi items.
 */
package com.braviria.techiapplib.currentAffairs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.util.PrefManager
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.awaitMain
import server.startLocalServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewsListActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which stop()
     * ends.
     */
    private val server = startLocalServer()

    @After
    fun stop() = server.stop()

    /** The news list that the type's row on the current-affairs screen opens, once it shows count rows. */
    private fun openType(row: Int, count: Int): RecyclerView {
        val home = Robolectric.buildActivity(CurrentAffairsHomeNew::class.java).setup().get()
        home.findViewById<View>(row).performClick()
        val news = Robolectric.buildActivity(NewsListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = news.findViewById<RecyclerView>(R.id.lanuage)
        // Waits until the expected number of rows has arrived, then advances the looper 100 ms so
        // the rows are laid out before titles are read.
        awaitMain { list.adapter?.itemCount == count }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list
    }

    private fun title(list: RecyclerView, at: Int) =
        list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString()

    @Test
    fun aNewsTypeListsItsItemsAndTheNextPageArrivesOnScrolling() {
        // The added items have ids 1001 to 1072, all on the default feed in language "0".
        for (i in 1..72) server.add("news", JsonParser.parseString("""{"feed":"default","language":"0","id":${1000 + i},
            "title":"Item $i","description":"Text $i","image":"","date":"2024-03-01"}""").asJsonObject)
        val list = openType(R.id.news_type_default, 70)
        // The first row is not one of the added items, so the feed also holds the server's own
        // items.
        assertEquals("Budget session begins", title(list, 0))

        // A large scroll reaches the end of the list, which is what asks for the next page.
        list.scrollBy(0, 100_000)
        awaitMain { list.adapter?.itemCount == 75 }
        // A second scroll to the end must not grow the list past 75.
        list.scrollBy(0, 100_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(75, list.adapter!!.itemCount)

        // A refresh after paging reloads the first page alone.
        (list.context as Activity).findViewById<View>(R.id.iv_refersh).performClick()
        // Waits for the count to move off 75, then checks it is back to the first page of 70.
        awaitMain { list.adapter?.itemCount != 75 }
        assertEquals(70, list.adapter!!.itemCount)
    }

    @Test
    fun eachTypeAsksItsOwnFeedInTheChosenLanguage() {
        assertEquals("State exam dates announced", title(openType(R.id.news_type_secondary, 1), 0))
        assertEquals("Sports: national games", title(openType(R.id.news_type_other, 1), 0))
        // Only the language preference changes; the default type then shows 2 rows, the first of
        // them in Hindi.
        PrefManager(RuntimeEnvironment.getApplication()).setLanguage("Hindi")
        assertEquals("बजट सत्र शुरू", title(openType(R.id.news_type_default, 2), 0))
    }
}
