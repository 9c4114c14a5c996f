/*
 * Opens PDFListActivity directly for set and category "S1", which hold two seeded PDFs: a free one
 * and a paid one. The free PDF downloads into filesDir/PDF/S1 and opens in PDFViewActivity, and a
 * later tap reuses that download after the stored source is deleted. The paid PDF only shows the
 * purchase toast unless the IS_PURCHASED extra is true. A second test checks that PDFViewActivity
 * shows a toast and finishes when given a path to a file that does not exist.
 */
package com.braviria.techiapplib.course

import android.content.Intent
import android.widget.TextView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.CourseTestKit.clickRow
import com.braviria.techiapplib.course.CourseTestKit.nextStarted
import com.braviria.techiapplib.course.CourseTestKit.pdfBytes
import com.braviria.techiapplib.course.CourseTestKit.rows
import com.braviria.techiapplib.course.CourseTestKit.storedPdf
import com.braviria.techiapplib.models.pdf.PdfModel
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PDFListActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun seed() {
        // Set and category both use the id S1, matching the SET_ID and CAT_ID extras passed in
        // open().
        val pdfs = FirebaseFirestore.getInstance().collection("data_pdf_notes").document("S1")
            .collection("category").document("S1").collection("pdf_data")
        // The 3 given to storedPdf here is matched by pdfBytes(3) in the byte check below.
        pdfs.document("P1").set(PdfModel("Free notes", "Chapter 1", storedPdf("study_material/pdf/S1/free.pdf", 3), "d", "free.pdf", "P1", true, true, 1))
        pdfs.document("P2").set(PdfModel("Paid notes", "Chapter 2", storedPdf("study_material/pdf/S1/paid.pdf"), "d", "paid.pdf", "P2", true, false, 2))
    }

    /**
     * Only IS_PURCHASED changes between the learner and the buyer; IS_PDF_NOTES is always true in
     * this file.
     */
    private fun open(purchased: Boolean) = Robolectric.buildActivity(PDFListActivity::class.java,
        Intent(app, PDFListActivity::class.java).putExtra("SET_ID", "S1").putExtra("CAT_ID", "S1")
            .putExtra("IS_PDF_NOTES", true).putExtra("IS_PURCHASED", purchased)).setup().get()

    @Test
    fun aLearnerDownloadsAndOpensFreePdfsAndPaidOnesOnlyWhenBought() {
        seed()
        val learner = open(purchased = false)
        val list = rows(learner, R.id.recycler_view_pdf_set)
        assertEquals(listOf("Free notes", "Paid notes"), (0..1).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvTitile).text.toString()
        })

        clickRow(list, 1)
        assertEquals("You Need To Buy This Course", ShadowToast.getTextOfLatestToast())
        // A refused tap starts no activity at all.
        assertNull(shadowOf(learner).nextStartedActivity)

        clickRow(list, 0)
        val viewer = nextStarted(learner)
        val file = File(viewer.getStringExtra("PDF_PATH")!!)
        assertEquals(File(app.filesDir, "PDF/S1/free.pdf"), file)
        assertArrayEquals(pdfBytes(3), file.readBytes())
        // With a real file at PDF_PATH, the viewer stays open, unlike in aMissingFileIsNotShown.
        assertFalse(Robolectric.buildActivity(PDFViewActivity::class.java, viewer).setup().get().isFinishing)

        // downloaded once: it opens again with the stored copy gone
        File(app.filesDir, "firebase-storage/study_material/pdf/S1/free.pdf").delete()
        clickRow(list, 0)
        // The second tap passes the same local path, so it reads the earlier download.
        assertEquals(file.path, shadowOf(learner).nextStartedActivity.getStringExtra("PDF_PATH"))

        val buyer = open(purchased = true)
        clickRow(rows(buyer, R.id.recycler_view_pdf_set), 1)
        // For a buyer, the paid row downloads and opens like the free one, at PDF/S1/paid.pdf.
        assertEquals(File(app.filesDir, "PDF/S1/paid.pdf").path, nextStarted(buyer).getStringExtra("PDF_PATH"))
    }

    @Test
    fun aMissingFileIsNotShown() {
        val viewer = Robolectric.buildActivity(PDFViewActivity::class.java,
            Intent(app, PDFViewActivity::class.java).putExtra("PDF_PATH", File(app.filesDir, "none.pdf").path)).setup().get()
        assertEquals("PDF Not Found", ShadowToast.getTextOfLatestToast())
        // The viewer finishes during setup when the file at PDF_PATH is absent.
        assertEquals(true, viewer.isFinishing)
    }
}
