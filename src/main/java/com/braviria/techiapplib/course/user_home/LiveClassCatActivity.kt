/*
 * Loads the set's categories from Firestore data_live_class/{setId}/category, sorted by orderBy,
 * into a list. Tapping a category opens a dialog with two choices: open its PDFs or open its
 * videos. PDFs open PDFListActivity with the set id, the category id and the purchase flag. Videos
 * are read from the category's video_data subcollection and listed in a second dialog, and
 * openVideo refuses a paid video unless the set is bought. setId and isPurchased are read once in
 * onCreate, and every later query and intent uses them.
 */
package com.braviria.techiapplib.course.user_home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.course.PDFListActivity
import com.braviria.techiapplib.course.PdfCatAdapter
import com.braviria.techiapplib.models.pdf.PdfCatModel
import com.braviria.techiapplib.models.pdf.VideoModel

/**
 * A learner's view of one live-class set (SET_ID; SET_NAME labels the rows): its categories, and
 * for each its PDFs or its videos. IS_PURCHASED (the set is bought) opens paid items; without it
 * only the free ones open.
 */
class LiveClassCatActivity : BaseActivity() {

    /**
     * The only list the adapter holds. loadCategories refills it in place (clear, then addAll), so
     * the adapter shows the new rows without being rebuilt.
     */
    private val listData = ArrayList<PdfCatModel>()
    /**
     * Created on the first successful load only; later loads just notify it.
     */
    private var adapter: PdfCatAdapter? = null
    private val firestore = Firebase.firestore
    private var setId = ""
    private var isPurchased = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_pdfset)
        // A missing SET_ID becomes "", so the blank check below can close the screen before any
        // query is built from it.
        setId = intent.getStringExtra("SET_ID") ?: ""
        isPurchased = intent.getBooleanExtra("IS_PURCHASED", false)
        findViewById<TextView>(ViewIds.tvToolbarTitle).text = getString(StringRes.app_name)
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(ViewIds.ivAdd).visibility = View.GONE
        findViewById<RecyclerView>(ViewIds.recycler_view_pdf_set).layoutManager = LinearLayoutManager(this)
        if (setId.isBlank()) {
            showToast("Unable to get Data")
            finish()
            return
        }
        loadCategories()
    }

    private fun loadCategories() {
        showProgress()
        firestore.collection("data_live_class").document(setId).collection("category")
            .orderBy("orderBy").get()
            .addOnSuccessListener { snapshot ->
                listData.clear()
                listData.addAll(snapshot.toObjects(PdfCatModel::class.java))
                // An empty result still builds or refreshes the adapter, so an empty list stays on
                // screen behind the toast.
                if (listData.isEmpty()) showToast("No Data Found")
                if (adapter == null) {
                    // SET_NAME is read from the intent when the adapter is first created, and it
                    // may be null.
                    adapter = PdfCatAdapter(listData, intent.getStringExtra("SET_NAME"), object : PdfCatAdapter.PdfCatClickListener {
                        override fun onCategoryClick(model: PdfCatModel) {
                            showCategoryOptions(model)
                        }
                    })
                    findViewById<RecyclerView>(ViewIds.recycler_view_pdf_set).adapter = adapter
                } else {
                    // The `!!` holds because this branch runs only after an earlier load has
                    // assigned the adapter.
                    adapter!!.notifyDataSetChanged()
                }
                hideProgress()
            }
            .addOnFailureListener {
                showToast("Error :${it.localizedMessage}")
                hideProgress()
            }
    }

    private fun showCategoryOptions(model: PdfCatModel) {
        AlertDialog.Builder(this)
            .setTitle("Choose Option")
            .setItems(arrayOf("Open PDF", "Open Video")) { _, position ->
                if (position == 0) openPdfList(model.id) else loadVideos(model.id)
            }
            .show()
    }

    private fun openPdfList(catId: String) {
        val intent = Intent(this, PDFListActivity::class.java)
        intent.putExtra("SET_ID", setId)
        intent.putExtra("CAT_ID", catId)
        // Both flags are always true from this screen. isPurchased passes the buyer's state on to
        // the PDF list.
        intent.putExtra("IS_PDF_NOTES", true)
        intent.putExtra("IS_LIVE_CLASS", true)
        intent.putExtra("IS_PURCHASED", isPurchased)
        startActivity(intent)
    }

    /** The category's videos, to pick one from. */
    private fun loadVideos(catId: String) {
        showProgress()
        firestore.collection("data_live_class").document(setId).collection("category")
            .document(catId).collection("video_data").orderBy("orderBy").get()
            .addOnSuccessListener { snapshot ->
                hideProgress()
                val videos = snapshot.toObjects(VideoModel::class.java)
                if (videos.isEmpty()) {
                    showToast("No Data Found")
                    return@addOnSuccessListener
                }
                // Example: a free video titled "Intro" is listed as "Intro (Free)", and a paid one
                // only by its title.
                val titles = videos.map { if (it.isFree) "${it.title} (Free)" else "${it.title}" }.toTypedArray()
                AlertDialog.Builder(this)
                    .setTitle("Videos")
                    .setItems(titles) { _, position -> openVideo(videos[position]) }
                    .show()
            }
            .addOnFailureListener {
                showToast("Error :${it.localizedMessage}")
                hideProgress()
            }
    }

    private fun openVideo(video: VideoModel) {
        // Example: not purchased and not free shows the toast and opens nothing. If either flag is
        // true, the player starts.
        if (!isPurchased && !video.isFree) {
            showToast("You Need To Buy This Course")
            return
        }
        // live videos are played with the JS player, the others with the Exo player
        val intent = Intent(
            this,
            if (video.isLiveVideo) YoutubePlayerActivityOldJSLib::class.java else YoutubePlayerActivityExo::class.java
        )
        // The stored youtubeVideoId is passed as it is. The live player runs it through
        // AppUtils2.extractVideoId before embedding it.
        intent.putExtra("VIDEO_ID", video.youtubeVideoId)
        intent.putExtra("IS_LIVE", video.isLiveVideo)
        startActivity(intent)
    }
}
