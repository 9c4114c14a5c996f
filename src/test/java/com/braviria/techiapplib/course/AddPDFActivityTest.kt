/*
 * Walks an admin through the PDFs of live class set L1, category C1. The admin adds a PDF from the
 * list, meets two validation toasts, uploads a picked file, edits the title and deletes the PDF.
 * pdf_data is read back from Firestore after each step. The list is kept as a controller, and
 * every screen it starts is built from its next started intent. The second test shows the add
 * screen finishing at once without the admin flag.
 */
package com.braviria.techiapplib.course

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.CourseTestKit.chooseItem
import com.braviria.techiapplib.course.CourseTestKit.clickRow
import com.braviria.techiapplib.course.CourseTestKit.confirm
import com.braviria.techiapplib.course.CourseTestKit.idle
import com.braviria.techiapplib.course.CourseTestKit.pdfBytes
import com.braviria.techiapplib.course.CourseTestKit.pick
import com.braviria.techiapplib.course.CourseTestKit.rows
import com.braviria.techiapplib.models.pdf.PdfModel
import com.braviria.techiapplib.util.AppUtils2
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddPDFActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the path named by the SET_ID and CAT_ID extras that both tests pass.
     */
    private val pdfs = FirebaseFirestore.getInstance().collection("data_live_class").document("L1")
        .collection("category").document("C1").collection("pdf_data")

    @After
    fun reset() {
        AppUtils2.isAdmin = false
    }

    private fun started(intent: Intent): Activity = Robolectric.buildActivity(AddPDFActivity::class.java, intent).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun anAdminAddsEditsAndDeletesALiveClassPdf() {
        AppUtils2.isAdmin = true
        val list = Robolectric.buildActivity(PDFListActivity::class.java, Intent(app, PDFListActivity::class.java)
            .putExtra("SET_ID", "L1").putExtra("CAT_ID", "C1")).setup()
        list.get().findViewById<ImageView>(R.id.ivAdd).performClick()
        val add = started(shadowOf(list.get()).nextStartedActivity)
        add.type(R.id.inputPdfTitle, "Lesson 1")
        add.type(R.id.inputOrderBy, "1")
        add.findViewById<Button>(R.id.btnAddPdf).performClick()
        // A missing file is reported first, even though the subtitle is still empty.
        assertEquals("Select PDF TO Upload", ShadowToast.getTextOfLatestToast())
        add.findViewById<Button>(R.id.btnSelectPdf).performClick()
        // pick answers the picker the button just started with a one-page PDF written to the cache
        // directory.
        pick(add, "l1.pdf", pdfBytes(1))
        add.findViewById<Button>(R.id.btnAddPdf).performClick()
        idle()
        // With a file chosen, the empty subtitle is reported next.
        assertEquals("Fill The Title And Description", ShadowToast.getTextOfLatestToast())
        add.type(R.id.inputPdfSubTitle, "Algebra")
        add.findViewById<Button>(R.id.btnAddPdf).performClick()
        idle()
        assertTrue(add.isFinishing)
        val stored = pdfs.get().result.toObjects(PdfModel::class.java).single()
        // pdfName is checked only for its first three characters, L1_, which are the set id and an
        // underscore.
        assertEquals(listOf("Lesson 1", "Algebra", "L1_"), listOf(stored.title, stored.subTitle, stored.pdfName.take(3)))

        // Rows are read after a pause and resume, which lets the list show the saved PDF.
        list.pause().resume()
        val rows = rows(list.get(), R.id.recycler_view_pdf_set)
        assertEquals("Lesson 1", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTitile).text.toString())
        clickRow(rows, 0)
        // Option 1 of the row's dialog opens the form in edit mode for that PDF.
        chooseItem(1)
        val edit = started(shadowOf(list.get()).nextStartedActivity)
        edit.type(R.id.inputPdfTitle, "Lesson one")
        edit.findViewById<Button>(R.id.btnAddPdf).performClick()
        idle()
        // date is left out on both sides, so the check covers every other field, with only the
        // title changed.
        assertEquals(stored.copy(title = "Lesson one", date = null), pdfs.document(stored.pdfId).get().result.toObject(PdfModel::class.java)!!.copy(date = null))

        list.pause().resume()
        clickRow(rows(list.get(), R.id.recycler_view_pdf_set), 0)
        chooseItem(1)
        val delete = started(shadowOf(list.get()).nextStartedActivity)
        delete.findViewById<ImageView>(R.id.ivDelete).performClick()
        // confirm taps the positive button and drains the looper, so the delete has run before the
        // read.
        confirm()
        assertTrue(pdfs.get().result.isEmpty)
    }

    @Test
    fun nonAdminsAreSentAway() {
        val extras = Intent(app, AddPDFActivity::class.java).putExtra("SET_ID", "L1").putExtra("CAT_ID", "C1")
        // No flag is set here. reset() clears it after the admin test, so the screen sees a
        // non-admin.
        assertTrue(started(extras).isFinishing)
    }
}
