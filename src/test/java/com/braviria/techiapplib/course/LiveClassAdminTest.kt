/*
 * Follows an admin through the live class tree. A set is added with an HTML title, an image and a
 * paid price, then edited. The set gets one category, is viewed as a learner, and finally the
 * category and the set are deleted. The set and category lists are kept as ActivityControllers, so
 * choose can pause and resume them, lay out rows, tap a row, pick a dialog option and build the
 * started screen. save drains the looper and delete confirms the dialog before Firestore is read
 * back.
 */
package com.braviria.techiapplib.course

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.CourseTestKit.chooseItem
import com.braviria.techiapplib.course.CourseTestKit.clickRow
import com.braviria.techiapplib.course.CourseTestKit.confirm
import com.braviria.techiapplib.course.CourseTestKit.editHtml
import com.braviria.techiapplib.course.CourseTestKit.idle
import com.braviria.techiapplib.course.CourseTestKit.pickImage
import com.braviria.techiapplib.course.CourseTestKit.rows
import com.braviria.techiapplib.course.user_home.LiveClassCatActivity
import com.braviria.techiapplib.models.pdf.PdfCatModel
import com.braviria.techiapplib.models.pdf.PdfSetModel
import com.braviria.techiapplib.util.AppUtils2
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.RestServer
import server.awaitMain
import server.startLocalServer

@RunWith(RobolectricTestRunner::class)
class LiveClassAdminTest {

    /**
     * Nullable so that reset() stops a server only when the test started one.
     */
    private var server: RestServer? = null
    private val sets = FirebaseFirestore.getInstance().collection("data_live_class")

    @After
    fun reset() {
        AppUtils2.isAdmin = false
        server?.stop()
    }

    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    /** Back on the list: taps row [row] and picks admin option [option]. */
    private fun <T : Activity> choose(list: ActivityController<*>, row: Int, option: Int, type: Class<T>): T {
        // Pause and resume let the list reload before its rows are laid out.
        list.pause().resume()
        clickRow(rows(list.get(), R.id.recycler_view_pdf_set), row)
        chooseItem(option)
        return next(list.get(), type)
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * save drains the looper after the tap so the write has finished. delete goes through the
     * confirm dialog instead.
     */
    private fun Activity.save() = findViewById<Button>(R.id.btnAddPdf).performClick().also { idle() }
    private fun Activity.delete() = findViewById<ImageView>(R.id.ivDelete).performClick().also { confirm() }

    @Test
    fun anAdminAddsEditsAndDeletesASetAndItsCategory() {
        server = startLocalServer()
        AppUtils2.isAdmin = true
        val setList = Robolectric.buildActivity(PDFSetActivity::class.java).setup()
        setList.get().findViewById<ImageView>(R.id.ivAdd).performClick()
        val addSet = next(setList.get(), AddPDFSetActivity::class.java)
        editHtml(addSet, "<b>Maths batch</b>")
        pickImage(addSet)
        addSet.findViewById<Switch>(R.id.switchPaid).isChecked = true
        addSet.type(R.id.inputOrderBy, "1")
        addSet.save()
        // A paid set with no price is refused before anything is stored.
        assertEquals("Price Of Paid Course Not To Be Blank", ShadowToast.getTextOfLatestToast())
        addSet.type(R.id.inputMRP, "999")
        addSet.type(R.id.inputPriceDiscount, "499")
        addSet.save()
        assertTrue(addSet.isFinishing)
        val set = sets.get().result.toObjects(PdfSetModel::class.java).single()
        // discountedPrice stays text, "499", not a number.
        assertEquals(listOf("<b>Maths batch</b>", true, "499"), listOf(set.title, set.isPaid, set.discountedPrice))
        // Only the file scheme of the image URL is checked.
        assertTrue(set.image_url.startsWith("file:"))

        val editSet = choose(setList, 0, 1, AddPDFSetActivity::class.java)
        assertEquals("499", editSet.findViewById<EditText>(R.id.inputPriceDiscount).text.toString())
        editSet.type(R.id.inputPriceDiscount, "399")
        editSet.save()
        // date is left out on both sides, so every other field must match, with only the
        // discounted price changed.
        assertEquals(set.copy(discountedPrice = "399", date = null), sets.document(set.id).get().result.toObject(PdfSetModel::class.java)!!.copy(date = null))

        setList.pause().resume()
        clickRow(rows(setList.get(), R.id.recycler_view_pdf_set), 0)
        // On a set row, option 0 opens its categories and option 1 opens the edit form.
        chooseItem(0)
        val cats = Robolectric.buildActivity(PdfCatActivity::class.java, shadowOf(setList.get()).nextStartedActivity).setup()
        cats.get().findViewById<ImageView>(R.id.ivAdd).performClick()
        val addCat = next(cats.get(), AddPDFCatActivity::class.java)
        // The test-set spinner fills later, so the test waits for its adapter before selecting
        // position 1.
        awaitMain { addCat.findViewById<Spinner>(R.id.spinnerTest).adapter != null }
        addCat.findViewById<Spinner>(R.id.spinnerTest).setSelection(1)
        idle()
        editHtml(addCat, "Algebra")
        pickImage(addCat)
        addCat.type(R.id.inputOrderBy, "1")
        addCat.save()
        val cat = sets.document(set.id).collection("category").get().result.toObjects(PdfCatModel::class.java).single()
        // After selecting spinner position 1, the stored category must hold testSetId 1.
        assertEquals(listOf("Algebra", 1), listOf(cat.title, cat.testSetId))

        // what learners see of the set
        val learner = Robolectric.buildActivity(LiveClassCatActivity::class.java, Intent().putExtra("SET_ID", set.id)).setup().get()
        // The learner's screen, opened with only SET_ID, must show the category title in tvDesc.
        assertEquals("Algebra", rows(learner, R.id.recycler_view_pdf_set).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.tvDesc).text.toString())

        choose(cats, 0, 0, AddPDFCatActivity::class.java).delete()
        assertTrue(sets.document(set.id).collection("category").get().result.isEmpty)
        // The set goes after its category, so both collections end up empty.
        choose(setList, 0, 1, AddPDFSetActivity::class.java).delete()
        assertTrue(sets.get().result.isEmpty)
        // finish() in onCreate: a device goes straight on to onDestroy
        assertTrue(Robolectric.buildActivity(PdfCatActivity::class.java, Intent().putExtra("SET_ID", "")).create().get().isFinishing)
    }
}
