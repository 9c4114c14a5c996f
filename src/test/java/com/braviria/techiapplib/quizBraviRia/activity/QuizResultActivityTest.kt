/*
 * Gives the quiz result screen a set of stored questions and reads back what it shows.
 * storeAnswers writes questions and picked answers into the quiz table as the quiz screen would.
 * resultLines then opens the result screen for a category, lays out its list and maps each label
 * to its value, adding the gauge's speed. The tests trace counts and percentages from known
 * answers, and the error toast for a category with nothing stored.
 */
package com.braviria.techiapplib.quizBraviRia.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.AppDatabase
import com.braviria.techiapplib.R
import com.github.anastr.speedviewlib.SpeedView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import server.awaitMain
import kotlin.concurrent.thread

/** Stores questions of a category with answers, as QuizActivity does, then opens the result. */
fun storeAnswers(catId: Int, vararg correctAndPicked: Pair<Int, Int?>) = thread {
    // Runs on its own thread, joined at the end, so the rows are stored before the caller opens
    // the result screen.
    val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).quizDao()
    // Question ids are catId * 100 plus the index, so category 31 gets ids 3100 to 3103.
    val questions = correctAndPicked.mapIndexed { i, (correct, _) ->
        QueDataQuiz().also { it.id = catId * 100 + i; it.catId = catId; it.optionCorrect = correct }
    }
    dao.insertQuestions(*questions.toTypedArray())
    // A null pick leaves that question without a stored answer, so it counts as unattempted.
    correctAndPicked.forEachIndexed { i, (_, picked) -> if (picked != null) dao.updateAnswer(catId * 100 + i, picked) }
}.join()

/** The result screen's lines, label to value, once they show. */
fun resultLines(catId: String): Map<String, String> {
    val activity = Robolectric.buildActivity(QuizResultActivity::class.java,
        Intent().putExtra("CatId", catId)).setup().get()
    val list = activity.findViewById<RecyclerView>(R.id.recyclerViewResult)
    // On the error path no adapter is set and a toast shows instead, so the wait ends on either
    // one.
    awaitMain { list.adapter != null || ShadowToast.getLatestToast() != null }
    // Laying out at 1000 by 2000 makes the list create its rows as children.
    list.measure(0, 0); list.layout(0, 0, 1000, 2000)
    return (0 until list.childCount).associate { i ->
        val row = list.getChildAt(i)
        row.findViewById<TextView>(R.id.tv_key).text.toString() to row.findViewById<TextView>(R.id.tv_value).text.toString()
    } + ("gauge" to activity.findViewById<SpeedView>(R.id.speedView).speed.toString())
}

@RunWith(RobolectricTestRunner::class)
class QuizResultActivityTest {

    @Test
    fun countsCorrectWrongAndUnattemptedWithPercentages() {
        // Picks: 2 for correct 2 is right, 3 for correct 1 is wrong, and two are unpicked. That
        // gives 1 of 2 attempted, 50.0, and 1 of 4 overall, 25.0, which the gauge also shows.
        storeAnswers(31, 2 to 2, 1 to 3, 4 to null, 3 to null)
        assertEquals(mapOf("Total questions" to "4", "Attempted" to "2", "Correct" to "1", "Unattempted" to "2",
            "Wrong" to "1", "Correct of attempted (%)" to "50.0", "Correct of all (%)" to "25.0", "gauge" to "25.0"),
            resultLines("31"))
    }

    @Test
    fun nothingAttemptedGivesZeroAndNoStoredQuizGivesError() {
        // With no question attempted, the percentage of attempted shows 0.0, not a division by
        // zero.
        storeAnswers(32, 1 to null, 2 to null)
        val lines = resultLines("32")
        assertEquals(listOf("0", "2", "0.0", "0.0"),
            listOf(lines["Attempted"], lines["Unattempted"], lines["Correct of attempted (%)"], lines["gauge"]))

        // Category 33 has no stored questions, so the screen shows the error toast.
        resultLines("33")
        assertEquals("Could not generate the result", ShadowToast.getTextOfLatestToast())
    }
}
