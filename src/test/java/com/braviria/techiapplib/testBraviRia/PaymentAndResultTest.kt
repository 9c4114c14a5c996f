/*
 * Checks coupon refusals, the payment screen's handling of each caller's extras, the marks a
 * result screen computes, and the saving of a question report. Screens open through the shared
 * open helper, toasts and finishing state show each outcome, and the view model and Firestore are
 * read back to confirm what was or was not stored.
 */
package com.braviria.techiapplib.testBraviRia

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.braviria.techiapplib.PopupReportActivity
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.CouponDialogCourse
import com.braviria.techiapplib.models.PaymentDetails
import com.braviria.techiapplib.models.testModel.QueDataTest
import com.braviria.techiapplib.newOtpLogin.UserInfoViewModel
import com.braviria.techiapplib.testBraviRia.activity.ResultActivity
import com.braviria.techiapplib.testBraviRia.payment.ChoosePayment
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.awaitMain
import server.startLocalServer

@RunWith(RobolectricTestRunner::class)
class PaymentAndResultTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun usedInactiveWrongSetUnknownAndMalformedCouponsAreRefused() {
        signIn()
        val server = startLocalServer()
        try {
            // Each code is paired with the toast it must bring. "ABC-DEF-12" has ten characters
            // with dashes, so it fails the 9-character format check.
            mapOf("USED00001" to "Coupon Code Already Used", "OFF000001" to "Invalid Coupon Code",
                "SETB00001" to "Coupon Code Not Valid For This Test", "NOSUCH123" to "Invalid Coupon Code",
                "ABC-DEF-12" to "Enter the 9-character coupon code").forEach { (code, refusal) ->
                val coupon = open(CouponDialogCourse::class.java, Intent().putExtra("CourseId", "1"))
                coupon.findViewById<TextView>(R.id.etCouponCode).text = code
                // A later toast is waited for by count, because the text of an earlier toast from
                // the previous code could match too soon.
                val shown = ShadowToast.shownToastCount()
                coupon.click(R.id.buttonApplyCoupon)
                awaitMain { ShadowToast.shownToastCount() > shown }
                // The code is the assert message, naming which coupon failed.
                assertEquals(code, refusal, ShadowToast.getTextOfLatestToast())
                // A refused coupon leaves the dialog open for another try.
                assertFalse(coupon.isFinishing)
            }
        } finally {
            server.stop()
        }
        // After all the refusals, no coupon is recorded for the mobile, so the check fails.
        val purchase = UserInfoViewModel().apply { verifyUserCoupon(MOBILE, "1") }
        idle()
        assertFalse(purchase.callBackResult.value!!.isSuccess)
    }

    @Test
    fun thePaymentScreenReadsEachCallersExtrasAndAnswersTheAction() {
        val app = RuntimeEnvironment.getApplication()
        val action = Intent(app.packageName + ".payment")
        // The ".payment" action resolves to ChoosePayment.
        assertEquals(ChoosePayment::class.java.name, app.packageManager.resolveActivity(action, 0)!!.activityInfo.name)
        val details = PaymentDetails("payment_course", "Asha", "o1", "7", "Live Batch", "", MOBILE, "course", "999")
        // A caller passing a PaymentDetails object has its item and amount shown from that object.
        val live = open(ChoosePayment::class.java, action.putExtra("PaymentDetails", details))
        assertEquals(listOf("Live Batch", "Amount: ₹ 999"), listOf(live.text(R.id.tvPaymentItem), live.text(R.id.tvPaymentAmount)))

        val notes = open(ChoosePayment::class.java, Intent().putExtra("CourseId", "n1").putExtra("Amount", "150")
            .putExtra("Purpose", "Android_Course_Notes"))
        assertEquals("Android_Course_Notes", notes.text(R.id.tvPaymentItem))
        notes.click(R.id.btnHaveCoupon)
        // The coupon screen is started for a result and gets the same CourseId.
        assertEquals("n1", shadowOf(notes).nextStartedActivityForResult.intent.getStringExtra("CourseId"))

        // A test set id with no amount or details closes the screen at once.
        assertTrue(open(ChoosePayment::class.java, Intent().putExtra("TestSetId", "1")).isFinishing)
        assertEquals("Payment details are missing for this test series", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRightAnswerEarnsItsMarkAWrongOneLosesItsNegativeAndMarkingAloneIsNotAnAnswer() {
        // Builds a question from JSON marks and sets the answer state by hand. A question counts
        // as attempted only when an option above 0 is chosen.
        fun q(correct: Int, chosen: Int, marked: Int, plus: String, minus: String) = Gson().fromJson(
            """{"option_correct":$correct,"positive_mark":"$plus","negative_mark":"$minus"}""", QueDataTest::class.java
        ).apply { selectedOption = chosen; attemptedStatus = if (chosen > 0) 1 else 0; markedStatus = marked }
        // Scoring: right gives +2, wrong gives -0.5, and right with a blank positive mark gives 0,
        // so the total is 1.5. The maximum counts the marks 2, 2, blank as 0, and 2, so it is 6.
        // The fourth question is marked but unchosen, so it counts as unattempted.
        val answers = arrayListOf(q(1, 1, 1, "2", "0.5"), q(2, 3, 0, "2", "0.5"), q(3, 3, 0, "", "1"), q(4, 0, 1, "2", "0.5"))
        val result = open(ResultActivity::class.java, Intent().putExtra("ResultData", answers))
        assertEquals(listOf("4", "3", "2", "1", "1", "1.5 / 6"), listOf(R.id.tvResultTotal, R.id.tvResultAttempted,
            R.id.tvResultCorrect, R.id.tvResultWrong, R.id.tvResultUnattempted, R.id.tvResultScore).map { result.text(it) })
    }

    @Test
    fun aReportIsSavedWithItsQuestionAndABlankOneIsRefused() {
        signIn()
        val report = open(PopupReportActivity::class.java, Intent().putExtra("QueId", "103"))
        // A blank report is refused with a toast.
        report.click(R.id.btnSendReport)
        assertEquals("Please write what is wrong", ShadowToast.getTextOfLatestToast())
        report.findViewById<TextView>(R.id.etReport).text = "Option C is also right"
        report.click(R.id.btnSendReport)
        idle()
        assertTrue(report.isFinishing)
        // single() also checks that exactly one report was saved, holding the question id, the
        // text and the signed-in mobile.
        val saved = FirebaseFirestore.getInstance().collection("question_reports").get().result.documents.single()
        assertEquals(listOf("103", "Option C is also right", MOBILE), listOf("queId", "report", "userMobile").map { saved.getString(it) })
    }
}
