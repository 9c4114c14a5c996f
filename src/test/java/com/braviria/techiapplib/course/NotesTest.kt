/*
 * Covers the admin and learner sides of PDF notes stored under data_pdf_notes. The first test
 * works as an admin with the local server running. It adds a set and a category through their add
 * screens, checks that a learner sees no add button and a "Free" tag, and checks that the add-PDF
 * screen finishes straight after setup. It then edits and deletes the set. The second test seeds a
 * paid set and checks that its PDF is refused until HomeGeneral1 has loaded a stored purchase into
 * AppUtils.paymentDetails. Both of these static fields and the server are reset after each test,
 * so no state carries into the next test.
 */
package com.braviria.techiapplib.course

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.CourseTestKit.chooseItem
import com.braviria.techiapplib.course.CourseTestKit.clickRow
import com.braviria.techiapplib.course.CourseTestKit.confirm
import com.braviria.techiapplib.course.CourseTestKit.editHtml
import com.braviria.techiapplib.course.CourseTestKit.idle
import com.braviria.techiapplib.course.CourseTestKit.nextStarted
import com.braviria.techiapplib.course.CourseTestKit.pickImage
import com.braviria.techiapplib.course.CourseTestKit.rows
import com.braviria.techiapplib.course.CourseTestKit.storedPdf
import com.braviria.techiapplib.course.adminPDFNotes.AddNotesActivity
import com.braviria.techiapplib.course.adminPDFNotes.AddNotesCatActivity
import com.braviria.techiapplib.course.adminPDFNotes.AddNotesSetActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesCatActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesListActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesSetActivityHome
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneral1
import com.braviria.techiapplib.models.pdf.PdfCatModel
import com.braviria.techiapplib.models.pdf.PdfModel
import com.braviria.techiapplib.models.pdf.PdfSetModel
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.PrefManager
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
import server.RestServer
import server.awaitMain
import server.startLocalServer

@RunWith(RobolectricTestRunner::class)
class NotesTest {

    /**
     * Null unless a test starts the server; only the first test does, and reset stops it only when
     * present.
     */
    private var server: RestServer? = null
    private val sets = FirebaseFirestore.getInstance().collection("data_pdf_notes")

    /**
     * isAdmin and paymentDetails are static, so leaving them set would change what the next test's
     * screens show.
     */
    @After
    fun reset() {
        AppUtils2.isAdmin = false
        AppUtils.paymentDetails = null
        server?.stop()
    }

    private fun home() = Robolectric.buildActivity(NotesSetActivityHome::class.java).setup()

    /** Taps the home's first set (as an admin: then option [option]) and opens what it starts. */
    private fun <T : Activity> open(type: Class<T>, option: Int? = null): T {
        val home = home().get()
        clickRow(rows(home, R.id.recycler_view_pdf_set), 0)
        // Without an option the tap is expected to start the screen directly, as it does for a
        // learner in the paid-PDF test.
        option?.let { chooseItem(it) }
        return Robolectric.buildActivity(type, shadowOf(home).nextStartedActivity).setup().get()
    }

    /**
     * idle() runs after the click so the Firestore write and the screen's follow-up work finish
     * before the test reads the store.
     */
    private fun Activity.save() = findViewById<Button>(R.id.btnAddPdf).performClick().also { idle() }

    @Test
    fun anAdminManagesNotesSetsAndCategoriesButAddsNoPdfWithoutALicence() {
        server = startLocalServer()
        AppUtils2.isAdmin = true
        val admin = home().get()
        admin.findViewById<ImageView>(R.id.ivAdd).performClick()
        val add = Robolectric.buildActivity(AddNotesSetActivity::class.java, shadowOf(admin).nextStartedActivity).setup().get()
        editHtml(add, "<p>Free notes</p>")
        pickImage(add)
        add.findViewById<EditText>(R.id.inputOrderBy).setText("1")
        add.save()
        // single() also asserts that exactly one set was written.
        val set = sets.get().result.toObjects(PdfSetModel::class.java).single()
        // No prices were entered for this set, so it is stored as not paid.
        assertEquals(listOf("<p>Free notes</p>", false), listOf(set.title, set.isPaid))

        // Admin is switched off only to build the learner's home, then switched back on before the
        // category steps.
        AppUtils2.isAdmin = false
        val learner = home().get()
        assertEquals(View.GONE, learner.findViewById<View>(R.id.ivAdd).visibility)
        // The unpaid set's row shows the "Free" tag in tvEnrolled.
        assertEquals("Free", rows(learner, R.id.recycler_view_pdf_set).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.tvEnrolled).text.toString())
        AppUtils2.isAdmin = true

        // SET_ID is the id that was read back from the stored set, so the category is added under
        // that document.
        val cats = Robolectric.buildActivity(NotesCatActivity::class.java, Intent().putExtra("SET_ID", set.id)).setup().get()
        cats.findViewById<ImageView>(R.id.ivAdd).performClick()
        val addCat = Robolectric.buildActivity(AddNotesCatActivity::class.java, shadowOf(cats).nextStartedActivity).setup().get()
        editHtml(addCat, "Chapter 1")
        pickImage(addCat)
        addCat.findViewById<EditText>(R.id.inputOrderBy).setText("1")
        addCat.save()
        assertEquals("Chapter 1", sets.document(set.id).collection("category").get().result.toObjects(PdfCatModel::class.java).single().title)

        // As an admin, option 0 on the set's chooser opens the notes list and option 1 opens
        // AddNotesSetActivity to edit the set.
        val pdfs = open(NotesListActivity::class.java, 0)
        pdfs.findViewById<ImageView>(R.id.ivAdd).performClick()
        // AddNotesActivity is already finishing once setup returns, so no PDF can be added from it
        // here.
        assertTrue(Robolectric.buildActivity(AddNotesActivity::class.java, shadowOf(pdfs).nextStartedActivity).setup().get().isFinishing)

        val edit = open(AddNotesSetActivity::class.java, 1)
        // The order was saved as 1 when the set was added; saving 2 through the edit screen must
        // update the same document.
        edit.findViewById<EditText>(R.id.inputOrderBy).setText("2")
        edit.save()
        assertEquals(2, sets.document(set.id).get().result.toObject(PdfSetModel::class.java)!!.orderBy)
        // Delete asks for confirmation first; confirm() accepts it, after which the collection
        // holds no sets.
        open(AddNotesSetActivity::class.java, 1).findViewById<ImageView>(R.id.ivDelete).performClick()
        confirm()
        assertTrue(sets.get().result.isEmpty)
        // finish() in onCreate: a device goes straight on to onDestroy
        assertTrue(Robolectric.buildActivity(NotesCatActivity::class.java, Intent().putExtra("SET_ID", "")).create().get().isFinishing)
    }

    @Test
    fun aPaidPdfOpensOnlyOnceAPurchaseIsStored() {
        // Prices "999" and "499" with the paid flag true make this set require a purchase.
        sets.document("N1").set(PdfSetModel("<p>Paid notes</p>", "", "d", "N1", "999", "499", true, true, 1))
        // The category document shares the set's id N1, matching the path that PDFListActivity
        // reads from.
        sets.document("N1").collection("category").document("N1").collection("pdf_data").document("P1")
            .set(PdfModel("Paper 1", "Solved", storedPdf("study_material/pdf/N1/p1.pdf"), "d", "p1.pdf", "P1", true, false, 1))
        // No purchase is loaded yet, so tapping the PDF only shows the toast.
        val refused = open(PDFListActivity::class.java)
        clickRow(rows(refused, R.id.recycler_view_pdf_set), 0)
        assertEquals("You Need To Buy This Course", ShadowToast.getTextOfLatestToast())

        // The purchase is keyed by the user's mobile and then by course id. The mobile must match
        // the one stored in preferences below, and the course id must equal the set id N1.
        FirebaseFirestore.getInstance().collection("purchase_history").document("9000000001").collection("course_purchase")
            .document("N1").set(mapOf("courseId" to "N1", "courseName" to "Paid notes", "active" to true))
        // HomeGeneral1 loads purchases for the logged-in user, so the login, id and mobile are
        // stored before it is built.
        PrefManager(RuntimeEnvironment.getApplication()).apply { setLogin(true); setUserId("u1"); setUserMobile("9000000001") }
        Robolectric.buildActivity(HomeGeneral1::class.java).setup()
        // Waits until the purchase list is non-empty; opening the list earlier could still see no
        // purchase.
        awaitMain { AppUtils.paymentDetails?.isNotEmpty() == true }

        // A fresh list screen is opened so that it checks the now-loaded purchase.
        val bought = open(PDFListActivity::class.java)
        clickRow(rows(bought, R.id.recycler_view_pdf_set), 0)
        assertEquals(PDFViewActivity::class.java.name, nextStarted(bought).component!!.className)
    }
}
