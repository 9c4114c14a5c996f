/*
 * Walks the quiz screens against a local server and the quiz progress kept in PrefManager. Helpers
 * open a screen, wait for its list or question to load, force a layout so the list has child rows,
 * and read texts, taps and the HTML loaded into the question WebView. Progress is read back as a
 * saved question position and remaining time per category: a pause or back press stores them, and
 * finishing or timing out resets the position to -1. Offline runs clear the active network so only
 * cached sets and questions can be shown.
 */
package com.braviria.techiapplib.quizBraviRia.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.util.PrefManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import server.awaitMain
import server.startLocalServer
import java.time.Duration

/** From the drawer's quiz item through a set's categories, a timed quiz with pause and resume, to its result. */
@RunWith(RobolectricTestRunner::class)
class QuizFlowTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new server per test instance, stopped after each test by stop().
     */
    private val server = startLocalServer()
    private val prefs = PrefManager(app)

    @After
    fun stop() = server.stop()

    /**
     * Waits for at least one item, then measures and lays out the list at 1000 by 3000 so its rows
     * exist as children. It returns each row's view with the given id, so only rows that fit that
     * height are returned.
     */
    private fun rows(list: RecyclerView, id: Int): List<View> {
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(id) }
    }

    /** Opens the "General Knowledge Quiz" set from the quiz home and returns its category screen. */
    private fun openQuizSet(): CatActivity {
        val home = Robolectric.buildActivity(QuizHomeActivityNew::class.java).setup().get()
        val set = rows(home.findViewById(R.id.cat_list), R.id.cat_title).first { (it as TextView).text == "General Knowledge Quiz" }
        (set.parent as View).performClick()
        // Robolectric does not launch the started intent itself, so it is replayed into a new
        // CatActivity.
        return Robolectric.buildActivity(CatActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    private fun quiz(intent: Intent): QuizActivity {
        val activity = Robolectric.buildActivity(QuizActivity::class.java, intent).setup().get()
        // The root view turns visible once questions are shown, which is the cue that the quiz has
        // loaded.
        awaitMain { activity.findViewById<View>(R.id.root).visibility == View.VISIBLE }
        return activity
    }

    private fun QuizActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun QuizActivity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Reads the HTML most recently loaded into the question WebView.
     */
    private fun QuizActivity.question() = shadowOf(findViewById<WebView>(R.id.tv_que)).lastLoadDataWithBaseURL.data

    private fun offline() = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    @Test
    fun setCategoriesListAndLoggedOutUserIsSentToLogin() {
        val cats = openQuizSet()
        val buttons = rows(cats.findViewById(R.id.recycleview), R.id.btnAction)
        assertEquals(listOf("Indian History", "Geography"),
            rows(cats.findViewById(R.id.recycleview), R.id.tv_title).map { (it as TextView).text.toString() })
        assertEquals("Start", (buttons[0] as Button).text.toString())

        buttons[0].performClick()
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast())
        // The login screen is reached by the action made from the package name plus ".login".
        assertEquals("${app.packageName}.login", shadowOf(cats).nextStartedActivity.action)
    }

    @Test
    fun quizAnsweredPausedResumedAndFinishedShowsItsResult() {
        prefs.setLogin(true)
        val cats = openQuizSet()
        rows(cats.findViewById(R.id.recycleview), R.id.btnAction)[0].performClick()
        val start = shadowOf(cats).nextStartedActivity
        // Category "21" runs with a "Time" extra of 5, which the timer shows as 05:00.
        assertEquals(listOf("21", 5), listOf(start.getStringExtra("CatId"), start.getIntExtra("Time", 0)))

        val first = quiz(start)
        assertEquals("1/3", first.text(R.id.tvCountHeader))
        first.tap(R.id.tv_opt2)                      // right
        first.tap(R.id.tv_opt3)                      // one answer a question: ignored
        first.tap(R.id.btnNext)
        // Twenty seconds pass on the main looper, so the timer reads 05:00 minus 0:20, which is
        // 04:40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals(listOf("2/3", "04:40"), listOf(first.text(R.id.tvCountHeader), first.text(R.id.tv_timer_count)))
        first.tap(R.id.tv_pause)
        assertTrue(first.isFinishing)
        // A pause stores position 2, matching the "2/3" header, and 280000 ms, which is 300000 ms
        // minus the 20000 ms that ran.
        assertEquals(2 to 280000L, prefs.getQuizResult("21") to prefs.getQuizRemainingTime("21"))
        // onResume is called by hand so the category list rereads the saved progress and relabels
        // the button.
        cats.onResume()
        assertEquals("Resume", (rows(cats.findViewById(R.id.recycleview), R.id.btnAction)[0] as Button).text.toString())

        val resumed = quiz(start)
        // Reopening the same intent resumes at the saved position and time.
        assertEquals(listOf("2/3", "04:40"), listOf(resumed.text(R.id.tvCountHeader), resumed.text(R.id.tv_timer_count)))
        assertTrue(resumed.question().contains("Plassey"))
        resumed.tap(R.id.tv_opt2)                    // wrong
        resumed.tap(R.id.btnNext)
        resumed.tap(R.id.tv_finish)
        val result = shadowOf(resumed).nextStartedActivity
        // Finishing clears the saved position to -1, so the category no longer resumes.
        assertEquals(-1, prefs.getQuizResult("21"))

        val lines = resultLines(result.getStringExtra("CatId")!!)
        // Of 3 questions, 1 right, 1 wrong and 1 unanswered: 1 of 3 shows as 33.0 and 1 of 2
        // attempted as 50.0.
        assertEquals(listOf("3", "1", "1", "1", "33.0", "50.0"), listOf("Total questions", "Correct", "Wrong",
            "Unattempted", "Correct of all (%)", "Correct of attempted (%)").map { lines[it] })
    }

    @Test
    fun offlineOrOnAnErrorReplyTheCachedQuestionsServe() {
        val intent = Intent(app, QuizActivity::class.java).putExtra("CatId", "21").putExtra("Time", 5)
        // The first online load is left by the back button before the server fails.
        quiz(intent).tap(R.id.image_back)
        server.failWith(500)
        // With the server answering 500, the quiz still shows three questions.
        assertEquals("1/3", quiz(intent).text(R.id.tvCountHeader))
        offline()
        val cached = quiz(intent)
        assertEquals("1/3", cached.text(R.id.tvCountHeader))
        assertTrue(cached.question().contains("Maurya"))

        // Category 22 was never loaded, so offline there is nothing cached and a toast says so.
        Robolectric.buildActivity(QuizActivity::class.java, Intent(intent).putExtra("CatId", "22")).setup()
        awaitMain { ShadowToast.getLatestToast() != null }
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backKeepsThePlaceAndTimeoutEndsTheQuiz() {
        // A "Time" of 1 gives a 60000 ms quiz.
        val intent = Intent(app, QuizActivity::class.java).putExtra("CatId", "21").putExtra("Time", 1)
        val left = quiz(intent)
        left.tap(R.id.tv_opt1); left.tap(R.id.btnNext)
        left.onBackPressed()
        // No time has passed on the looper, so back saves position 2 with the full 60000 ms.
        assertEquals(2 to 60000L, prefs.getQuizResult("21") to prefs.getQuizRemainingTime("21"))

        val timed = quiz(intent)
        // Sixty-one seconds is past the 60-second limit, so the quiz ends by itself and opens the
        // result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(timed.isFinishing)
        assertEquals(QuizResultActivity::class.java.name, shadowOf(timed).nextStartedActivity.component!!.className)
        assertEquals(-1, prefs.getQuizResult("21"))
    }

    @Test
    fun anErrorReplyOnTheQuizHomeShowsAnError() {
        server.failWith(500)
        Robolectric.buildActivity(QuizHomeActivityNew::class.java).setup()
        awaitMain { ShadowToast.getLatestToast() != null }
        // The error toast is the prefix alone, with nothing after it.
        assertEquals("Error : ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun offlineWithNoCachedSetsNoProgressStays() {
        offline()
        val background = PausedExecutorService()
        // AsyncTask work is held until runAll(), so the dialog check comes after that work has run
        // and the looper has idled.
        ShadowPausedAsyncTask.overrideExecutor(background)
        Robolectric.buildActivity(HomeQuizActivity::class.java).setup()
        background.runAll()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    @Test
    fun offlineEntryShowsTheCachedSets() {
        val online = Robolectric.buildActivity(HomeQuizActivity::class.java).setup().get()
        val names = rows(online.findViewById(R.id.cat_list), R.id.cat_title).map { (it as TextView).text.toString() }
        assertTrue(names.contains("General Knowledge Quiz"))
        offline()
        val cached = Robolectric.buildActivity(HomeQuizActivity::class.java).setup().get()
        // Offline, the home list must show the same set names, in the same order, as the online
        // load did.
        assertEquals(names, rows(cached.findViewById(R.id.cat_list), R.id.cat_title).map { (it as TextView).text.toString() })
    }
}
