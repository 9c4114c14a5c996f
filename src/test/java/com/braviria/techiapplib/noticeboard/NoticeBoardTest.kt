/*
 * Covers the notice list screen fed by the local test server. It checks that a row click starts
 * the detail screen with that notice's id, and that once the server stops and the network is gone,
 * the list is rebuilt from the three notices cached in the database. A second test has the server
 * fail and holds the background work, then checks that no progress dialog stays showing.
 */
package com.braviria.techiapplib.noticeboard

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.AppDatabase
import com.braviria.techiapplib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import server.awaitMain
import server.startLocalServer
import java.time.Duration
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class NoticeBoardTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Starts the list screen and waits until its adapter holds the three notices. It then advances
     * the main-looper clock by 100 ms so tasks delayed up to then run before any row is read.
     */
    private fun noticeList(): RecyclerView {
        val list = Robolectric.buildActivity(NoticeBoardListActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.cat_list)
        awaitMain { list.adapter?.itemCount == 3 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list
    }

    @Test
    fun aNoticeRowOpensItsDetailAndOfflineTheCachedNoticesShow() {
        val server = startLocalServer()
        val list = noticeList()
        // Counts cached notices off the main thread. The wait below holds until all three are
        // stored, not only shown.
        val cached = { Executors.newSingleThreadExecutor().submit<Int> { AppDatabase.getInstance(app).noticeDao().count() }.get() }
        awaitMain { cached() == 3 }
        // Row 1 is the second notice, so the started intent carries NoticeId 2.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val started = shadowOf(list.context as NoticeBoardListActivity).nextStartedActivity
        assertEquals(NoticeBoardDetailActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("NoticeId", -1))

        server.stop()
        // With no active network, the screen opened next can only show what the database holds.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val offline = noticeList()
        // Row 2 of the offline list must still carry the third cached notice's title.
        assertEquals("Fee reminder", offline.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tvTitle).text)
    }

    @Test
    fun aFailingServerLeavesNoProgressBehind() {
        // The server answers every request with status 500.
        val server = startLocalServer().apply { failWith(500) }
        val background = PausedExecutorService()
        // AsyncTask background work now waits in this executor until runAll(), so the dialog is
        // checked both before and after that work runs.
        ShadowPausedAsyncTask.overrideExecutor(background)
        try {
            Robolectric.buildActivity(NoticeBoardListActivity::class.java).setup()
            awaitMain { ShadowDialog.getLatestDialog()?.isShowing != true }
            background.runAll()
            awaitMain { ShadowDialog.getLatestDialog()?.isShowing != true }
        } finally {
            server.stop()
        }
    }
}
