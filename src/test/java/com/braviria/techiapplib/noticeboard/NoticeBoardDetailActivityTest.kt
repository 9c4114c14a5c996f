/*
 * Opens the notice detail screen by NoticeId against the local notice table. It checks that a
 * stored notice fills the title, date and description views, and that an id with no stored row
 * makes the screen finish.
 */
package com.braviria.techiapplib.noticeboard

import android.content.Intent
import android.widget.TextView
import com.braviria.techiapplib.AppDatabase
import com.braviria.techiapplib.R
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.awaitMain
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class NoticeBoardDetailActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds and runs the detail activity through setup() with the id as the "NoticeId" extra, and
     * returns the activity.
     */
    private fun open(id: Int) = Robolectric.buildActivity(NoticeBoardDetailActivity::class.java,
        Intent(app, NoticeBoardDetailActivity::class.java).putExtra("NoticeId", id)).setup().get()

    @Test
    fun aCachedNoticeOpensInFullAndAnUnknownOneCloses() {
        val notice = Gson().fromJson("""{"id":2,"title":"Mock test on Sunday","date":"2024-03-02",
            "description":"A full mock test runs on Sunday at 10 am."}""", Notice::class.java)
        // The insert runs on its own thread, and get() blocks until it is done, so the row exists
        // before the screen opens.
        Executors.newSingleThreadExecutor().submit { AppDatabase.getInstance(app).noticeDao().insertAll(notice) }.get()

        val detail = open(2)
        val text = detail.findViewById<TextView>(R.id.tvDescription)
        // The description is filled after the screen loads, so this waits for it before reading
        // the three text views.
        awaitMain { text.text.isNotEmpty() }
        assertEquals(listOf("Mock test on Sunday", "2024-03-02", "A full mock test runs on Sunday at 10 am."),
            listOf(R.id.tvTitle, R.id.tvDate, R.id.tvDescription).map { detail.findViewById<TextView>(it).text.toString() })

        // No notice with id 9 was inserted, so the screen closes itself.
        val unknown = open(9)
        awaitMain { unknown.isFinishing }
    }
}
