/*
 * Seeds one live-class set "L1" in Firestore with one category holding one PDF and three videos,
 * then drives LiveClassCatActivity as a learner whose IS_PURCHASED extra is false. Tapping the
 * category row and choosing item 0 leads to PDFListActivity, whose first row starts
 * PDFViewActivity. Choosing item 1 and then a video index shows which screen each video reaches.
 * The first video starts YoutubePlayerActivityExo, the second starts
 * YoutubePlayerActivityOldJSLib, and the third starts nothing and leaves the purchase toast.
 */
package com.braviria.techiapplib.course

import android.content.Intent
import android.widget.TextView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.CourseTestKit.chooseItem
import com.braviria.techiapplib.course.CourseTestKit.clickRow
import com.braviria.techiapplib.course.CourseTestKit.nextStarted
import com.braviria.techiapplib.course.CourseTestKit.rows
import com.braviria.techiapplib.course.CourseTestKit.storedPdf
import com.braviria.techiapplib.course.user_home.LiveClassCatActivity
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import com.braviria.techiapplib.models.pdf.PdfCatModel
import com.braviria.techiapplib.models.pdf.PdfModel
import com.braviria.techiapplib.models.pdf.VideoModel
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveClassCatActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aLearnerOpensASetsPdfsAndVideosInTheRightPlayer() {
        // The activity finds this category from the SET_ID extra "L1" given below, under
        // data_live_class/L1/category.
        val category = FirebaseFirestore.getInstance().collection("data_live_class").document("L1")
            .collection("category").document("C1")
        // The title stored here holds markup, but the row checked below shows the SET_NAME extra
        // "Maths" in idCat, not this title.
        category.set(PdfCatModel("<b>Algebra</b>", "", "d", "C1", 0, true, 1))
        // The PDF sits in the pdf_data subcollection of the same category document, which is where
        // the list opened by choice 0 finds it.
        category.collection("pdf_data").document("P1")
            .set(PdfModel("Lesson 1", "Notes", storedPdf("live/l1.pdf"), "d", "l1.pdf", "P1", true, true, 1))
        // The three videos differ only in their Boolean flags. V2 sets the first flag true where
        // V1 and V3 set it false, and V3 sets the third flag false where the others set it true.
        category.collection("video_data").document("V1").set(VideoModel("Recorded", "", "https://youtu.be/rec000001", "d", "V1", false, true, true, 1))
        category.collection("video_data").document("V2").set(VideoModel("Live now", "", "live000001", "d", "V2", true, true, true, 2))
        category.collection("video_data").document("V3").set(VideoModel("Paid", "", "paid000001", "d", "V3", false, true, false, 3))

        // as LiveClassSetListFragment and NotesPdfListFragment start it
        val screen = Robolectric.buildActivity(LiveClassCatActivity::class.java, Intent(app, LiveClassCatActivity::class.java)
            .putExtra("SET_ID", "L1").putExtra("SET_NAME", "Maths").putExtra("IS_PURCHASED", false)).setup().get()
        val categories = rows(screen, R.id.recycler_view_pdf_set)
        assertEquals("Maths", categories.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.idCat).text.toString())

        clickRow(categories, 0)
        chooseItem(0)
        // Robolectric's nextStartedActivity removes the intent it returns, so later reads on this
        // shadow see only intents started afterwards.
        val pdfList = Robolectric.buildActivity(PDFListActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val pdfs = rows(pdfList, R.id.recycler_view_pdf_set)
        assertEquals("Lesson 1", pdfs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTitile).text.toString())
        clickRow(pdfs, 0)
        assertEquals(PDFViewActivity::class.java.name, nextStarted(pdfList).component!!.className)

        // The row is tapped again on each pass so every choice starts from the category chooser:
        // item 1 picks videos, then index 0, 1 or 2 picks the video.
        val players = (0..2).map { video ->
            clickRow(categories, 0)
            chooseItem(1)
            chooseItem(video)
            // Safe calls turn "nothing started" into null, which is the expected result for the
            // third video.
            shadowOf(screen).nextStartedActivity?.component?.className
        }
        assertEquals(listOf(YoutubePlayerActivityExo::class.java.name, YoutubePlayerActivityOldJSLib::class.java.name, null), players)
        // This toast comes from the third pass, the only one that started no player.
        assertEquals("You Need To Buy This Course", ShadowToast.getTextOfLatestToast())
    }
}
