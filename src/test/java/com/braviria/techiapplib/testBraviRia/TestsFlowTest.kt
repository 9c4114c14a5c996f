/*
 * Runs the test-series screens against a local server that is started before and stopped after
 * each test. It goes from courses to sets to tests, takes a free test to its result, buys a paid
 * one and unlocks it with a coupon, serves cached lists offline, handles a failed request, and
 * handles tests with no questions, sections or a running-out timer. Some tests put questions
 * straight into AppUtils.questionsByCategory instead of loading them. Screens started by intent
 * are replayed through open or Robolectric, since nothing launches them by itself.
 */
package com.braviria.techiapplib.testBraviRia

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.CouponDialogCourse
import com.braviria.techiapplib.models.testModel.DataItemSection
import com.braviria.techiapplib.models.testModel.QueDataTest
import com.braviria.techiapplib.testBraviRia.activity.CatActivity
import com.braviria.techiapplib.testBraviRia.activity.CourseActivity
import com.braviria.techiapplib.testBraviRia.activity.HomeActivityTest
import com.braviria.techiapplib.testBraviRia.activity.PopupActivityTestDetails
import com.braviria.techiapplib.testBraviRia.activity.ResultActivity
import com.braviria.techiapplib.testBraviRia.activity.TestActivity
import com.braviria.techiapplib.testBraviRia.payment.ChoosePayment
import com.braviria.techiapplib.util.AppUtils
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.RestServer
import server.awaitMain
import server.startLocalServer
import server.whileServerDown
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TestsFlowTest {

    /**
     * lateinit because a test swaps in a new server, and stop() then acts on whichever one is
     * current.
     */
    private lateinit var server: RestServer

    @Before
    fun start() {
        server = startLocalServer()
    }

    @After
    fun stop() = server.stop()

    /**
     * Returns the controller, not the activity, so a test can pause and resume the set screen to
     * make it reload.
     */
    private fun setOne() = Robolectric.buildActivity(CatActivity::class.java, Intent()
        .putExtra("SetID", "1").putExtra("PaymentMsg", "Buy the full series").putExtra("PaymentPrice", "499")).setup()

    /**
     * Reads the HTML last loaded into the question WebView.
     */
    private fun TestActivity.question() = shadowOf(findViewById<android.webkit.WebView>(R.id.webViewQuestion)).lastLoadDataWithBaseURL.data

    @Test
    fun coursesLeadToTheirSetsAndASetToItsTests() {
        val courses = Robolectric.buildActivity(CourseActivity::class.java).setup().get()
        courses.rows()[0].performClick()
        val sets = open(HomeActivityTest::class.java, courses.next())
        val rows = sets.rows()
        assertEquals(listOf("SSC CGL Mock Series", "Bank PO Prelims"), rows.map { (it as TextView).text.toString() })
        rows[0].performClick()
        val toSet = sets.next()
        // The set row passes its SetID and price on to the set screen.
        assertEquals(listOf("1", "499"), listOf(toSet.getStringExtra("SetID"), toSet.getStringExtra("PaymentPrice")))
    }

    @Test
    fun aFreeTestIsTakenToItsResult() {
        signIn()
        val set = setOne().get()
        val rows = set.rows()
        // Only the first test is free for an account that has not bought the series.
        assertEquals(listOf("Take Test", "Buy All Tests", "Buy All Tests"), rows.map { it.button().text.toString() })
        rows[0].button().performClick()
        val popup = open(PopupActivityTestDetails::class.java, set.next())
        // The popup fetches details first, so it waits until no progress dialog shows.
        awaitReplies()
        popup.click(R.id.btnTakeTest)
        val toTest = popup.next()
        // Thirty minutes in milliseconds: 30 * 60 * 1000 = 1800000.
        assertEquals(30 * 60 * 1000L, toTest.getLongExtra("Time", 0))
        val test = open(TestActivity::class.java, toTest)

        test.click(R.id.layoutB)      // 2 + 2 = 4: right
        test.click(R.id.tv_next)
        test.click(R.id.layoutA)      // capital: wrong
        test.click(R.id.tvMark)
        test.click(R.id.tv_next)
        test.findViewById<Switch>(R.id.switch_language).isChecked = true
        // Switching language reloads the question in the other language.
        assertTrue(test.question().contains("आकृति चुनें"))
        // The first question was answered, the second answered and marked, and the third not
        // answered, giving 1, 1, 1 and 0.
        assertEquals(listOf("1", "1", "1", "0"), listOf(R.id.tvCountAttempted, R.id.tvCountUnattempted,
            R.id.tvCountAttemptedAndMarked, R.id.tvCountMarked).map { test.text(it) })
        test.click(R.id.tvReportError)
        // The report screen receives QueId 103 while the third question is on screen.
        assertEquals("103", test.next().getStringExtra("QueId"))

        test.click(R.id.tv_finish)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = open(ResultActivity::class.java, test.next())
        // Attempted counts the answered-and-marked question too, so it is 2.
        assertEquals(listOf("3", "2", "1", "1", "1", "1.5 / 6"), listOf(R.id.tvResultTotal, R.id.tvResultAttempted,
            R.id.tvResultCorrect, R.id.tvResultWrong, R.id.tvResultUnattempted, R.id.tvResultScore).map { result.text(it) })
    }

    @Test
    fun aPaidTestOffersBuyingWhichEndsUnpaidThenACouponUnlocksTheSet() {
        signIn()
        val controller = setOne()
        val set = controller.get()
        set.rows()[1].button().performClick()
        val toPay = set.next()
        assertEquals(listOf("1", "499", "Mock Test 2", "Buy the full series"),
            listOf("TestSetId", "Amount", "TEST_NAME", "PaymentMsg").map { toPay.getStringExtra(it) })

        val pay = open(ChoosePayment::class.java, toPay)
        pay.click(R.id.btnPayNow)
        // With no payment made, the screen stays open and shows this toast.
        awaitMain { ShadowToast.getTextOfLatestToast() == "Payment not completed" }
        assertFalse(pay.isFinishing)
        pay.click(R.id.btnHaveCoupon)
        val toCoupon = shadowOf(pay).nextStartedActivityForResult
        // The coupon screen is opened from the intent that was started for a result.
        val coupon = open(CouponDialogCourse::class.java, toCoupon.intent)
        // A nine-character code passes the format check and is accepted.
        coupon.findViewById<TextView>(R.id.etCouponCode).text = "ABCDEF123"
        coupon.click(R.id.buttonApplyCoupon)
        awaitMain { coupon.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(coupon).resultCode)
        // The coupon's OK result is fed back to the payment screen, which then closes.
        shadowOf(pay).receiveResult(toCoupon.intent, Activity.RESULT_OK, Intent())
        assertTrue(pay.isFinishing)

        // Pausing and resuming makes the set screen reload, now as bought.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // The third test is unlocked but not yet released, so it shows "Available soon".
        assertEquals(listOf("Take Test", "Take Test", "Available soon"), set.rows().map { it.button().text.toString() })
        set.rows()[2].button().performClick()
        assertEquals("This test will be available soon", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun offlineTheLastLoadedSetsAndTestsShowFromTheCache() {
        // One online load of course 1 and set 1 fills the cache used below.
        open(HomeActivityTest::class.java, Intent().putExtra("courseId", "1")).rows()
        setOne().get().rows()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val sets = open(HomeActivityTest::class.java, Intent().putExtra("courseId", "1")).rows()
        assertEquals(listOf("SSC CGL Mock Series", "Bank PO Prelims"), sets.map { (it as TextView).text.toString() })
        assertEquals(listOf("Mock Test 1", "Mock Test 2", "Mock Test 3"),
            setOne().get().rows().map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        // Course 2 was never loaded, so offline no adapter is set.
        assertNull(open(HomeActivityTest::class.java, Intent().putExtra("courseId", "2"))
            .findViewById<RecyclerView>(R.id.recycleview).adapter)
    }

    @Test
    fun aFailedRequestIsShownAndStartWaitsForTheQuestions() {
        signIn()
        server.stop()
        val popup = whileServerDown {
            open(PopupActivityTestDetails::class.java, Intent().putExtra("CatId", "11").putExtra("Time", 30)).also { awaitReplies() }
        }
        // The server is restarted before the asserts so that @After stops a running one.
        server = startLocalServer()
        assertEquals("Could not load the data", ShadowToast.getTextOfLatestToast())
        popup.click(R.id.btnTakeTest)
        // No questions were loaded, so Take Test starts nothing.
        assertNull(shadowOf(popup).nextStartedActivity)
    }

    @Test
    fun aTestWithoutQuestionsOrWithABlankOneStaysOpen() {
        // With no question map, these taps and the language switch must not crash the screen.
        AppUtils.questionsByCategory = null
        val empty = open(TestActivity::class.java, Intent().putExtra("Time", 60000L))
        listOf(R.id.tvMark, R.id.tvClear, R.id.layoutA).forEach { empty.click(it) }
        empty.findViewById<Switch>(R.id.switch_language).isChecked = true

        // One question whose English text is a single space, under category key 0.
        AppUtils.questionsByCategory = hashMapOf(0 to arrayListOf(Gson().fromJson("""{"id":1,"question_english":" ",""" +
            (1..4).joinToString(",", postfix = "}") { "\"option_${it}_english\":\"$it\"" }, QueDataTest::class.java)))
        // The blank question still counts as one unattempted question.
        assertEquals("1", open(TestActivity::class.java, Intent().putExtra("Time", 60000L)).text(R.id.tvCountUnattempted))
    }

    @Test
    fun aSignedOutUserIsSentToLogin() {
        val set = setOne().get()
        set.rows()[0].button().performClick()
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast())
        assertEquals(set.packageName + ".login", set.next().action)
    }

    @Test
    fun sectionsShareOneStripTheClearResetsAndTheTimerRunsOut() {
        fun q(id: Int, sec: String) = Gson().fromJson("""{"id":$id,"sec_name":"$sec","question_english":"Q$id",""" +
            (1..4).joinToString(",", postfix = "}") { "\"option_${it}_english\":\"$it\"" }, QueDataTest::class.java)
        // Categories 1 and 2 hold two questions and one question, and the section ids "1" and "2"
        // match those keys.
        AppUtils.questionsByCategory = hashMapOf(1 to arrayListOf(q(1, "Reasoning"), q(2, "Reasoning")), 2 to arrayListOf(q(3, "Quant")))
        val sections = arrayListOf("1", "2").map { Gson().fromJson("{\"id\":\"$it\"}", DataItemSection::class.java) }
        val test = open(TestActivity::class.java, Intent().putExtra("Time", 2000L).putExtra("SectionData", ArrayList(sections)))

        val strip = test.rows(R.id.recycler_view_sections)
        // The strip lists each section name once, not once per question.
        assertEquals(listOf("Reasoning", "Quant"), strip.map { (it as TextView).text.toString() })
        strip[1].performClick()
        assertTrue(test.question().contains("Q3"))
        test.click(R.id.layoutC)
        test.click(R.id.tvMark)
        test.click(R.id.tvClear)
        // Clear undoes both the answer and the mark, so all three questions count as unattempted.
        assertEquals(listOf("0", "3", "0", "0"), listOf(R.id.tvCountAttempted, R.id.tvCountUnattempted,
            R.id.tvCountAttemptedAndMarked, R.id.tvCountMarked).map { test.text(it) })

        // Three seconds passes the 2000 ms limit, so the timer shows that time is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("Time Over", test.text(R.id.tv_timer_count))
    }
}
