/*
 * Lists the PDFs of one category and lets an admin open or edit each. The PDFs come from
 * data_pdf_notes/<setId>/category/<catId>/pdf_data, sorted by orderBy. onCreate needs both SET_ID
 * and CAT_ID non-blank, otherwise it closes; loadPdfs refills listData in place, and setupAdapter
 * binds the RecyclerView once, then only notifies it. Opening a PDF first looks for a local file
 * named pdfName under the PDF/<catId> directory. A hit opens PDFViewActivity at once. A miss
 * downloads the file with PRDownloader, shows a progress bar and opens the viewer when the
 * download completes. Add and Edit both launch AddNotesActivity with the two ids, and Edit also
 * sends the PdfModel.
 */
package com.braviria.techiapplib.course.adminPDFNotes

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.google.firebase.ktx.Firebase
import com.google.firebase.firestore.ktx.firestore
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.PDFViewActivity
import com.braviria.techiapplib.course.PdfAdapter
import com.braviria.techiapplib.models.pdf.PdfModel
import com.braviria.techiapplib.util.FileUtil
import java.io.File

class NotesListActivity : BaseActivity() {

    private var adapter: PdfAdapter? = null
    lateinit var listData: ArrayList<PdfModel>

    private val firestore = Firebase.firestore

    /**
     * A missing extra becomes an empty string rather than null; onCreate treats blank as missing
     * and finishes.
     */
    var setId = ""
        private set
    var catId = ""
        private set

    private fun showAdminOptions(model: PdfModel) {
        // Index 0 opens the file and index 1 edits it; the when block below depends on this order.
        val options = arrayOf("Open", "Edit")
        val builder = AlertDialog.Builder(this).setTitle("Choose Admin Option")
            .setItems(options) { dialog, which ->
                when (which) {
                    // The cache folder is keyed by the category id.
                    0 -> openPdf(
                        model.pdfName, catId, model.pdfUrl
                    )

                    1 -> openEditPdf(model)
                }
            }
        builder.create()
        builder.show()
    }

    private fun initViews() {
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener {
            super.onBackPressed()
        }
        val ivAdd = findViewById<ImageView>(R.id.ivAdd)
        // The listener reads catId and setId when tapped, so it sees the values assigned after
        // initViews runs in onCreate.
        ivAdd.setOnClickListener {
            val intent = Intent(this, AddNotesActivity::class.java)
            intent.putExtra("CAT_ID", catId)
            intent.putExtra("SET_ID", setId)
            startActivity(intent)
        }
    }

    private fun setupAdapter() {
        adapter?.let {
            it.notifyDataSetChanged()
        } ?: kotlin.run {
            adapter =
                PdfAdapter(listData, object : PdfAdapter.PdfClickListener {
                    override fun onPdfClick(model: PdfModel) {
                        showAdminOptions(model)
                    }
                })
            val layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(R.id.recycler_view_pdf_set).also {
                it.layoutManager = layoutManager
                it.adapter = adapter
            }
        }
    }

    fun openEditPdf(pdfModel: PdfModel) {
        val intent = Intent(this, AddNotesActivity::class.java)
        // Sending PDF_MODEL is what tells this launch apart from the Add button, which sends only
        // the two ids.
        intent.putExtra("PDF_MODEL", pdfModel)
        intent.putExtra("CAT_ID", catId)
        intent.putExtra("SET_ID", setId)
        startActivity(intent)
    }

    // Opens the cached copy if present, otherwise downloads it first
    fun openPdf(pdfName: String, catId: String, url: String) {
        // The file is located by category folder plus pdfName, so any earlier download with the
        // same name in the same category is reused without contacting the url.
        val directoryPath = FileUtil.getDirectoryPath("PDF/$catId")
        val file = File("$directoryPath/$pdfName")
        if (file.exists()) {
            openPdfViewer(file.absolutePath)
        } else {
            downloadPdf(
                url, FileUtil.getDirectoryPath("PDF/$catId/"), pdfName
            );
        }
    }

    fun openPdfViewer(filePath: String) {
        val intent = Intent(this, PDFViewActivity::class.java)
        intent.putExtra("PDF_PATH", filePath)
        startActivity(intent)
    }

    fun downloadPdf(url: String, dirPath: String, fileName: String) {
        // Both the shared progress indicator and the downloadProgress bar are shown; each download
        // callback hides both.
        showProgress()
        val progressBar = findViewById<ProgressBar>(R.id.downloadProgress)
        progressBar.visibility = View.VISIBLE

        val downloadTask =
            PRDownloader.download(url, dirPath, fileName).build()

        downloadTask.setOnProgressListener(object : OnProgressListener {
            override fun onProgress(progress: Progress) {
                // Long arithmetic giving the percent already received. Example: total 200 and
                // current 50 gives 100 - (150 * 100 / 200) = 100 - 75 = 25.
                val percentage =
                    100 - (progress.totalBytes - progress.currentBytes) * 100 / progress.totalBytes
                // Only values from 1 to 100 update the bar, so a result of 0 leaves it unchanged.
                if (percentage > 0 && percentage <= 100) {
                    findViewById<ProgressBar>(R.id.downloadProgress).progress =
                        percentage.toInt()
                }
            }
        })

        downloadTask.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                findViewById<ProgressBar>(R.id.downloadProgress).visibility = View.GONE
                hideProgress()
                Toast.makeText(this@NotesListActivity, "Success : Download Completed", Toast.LENGTH_SHORT)
                    .show()
                // The viewer receives the path built from the download directory and file name,
                // the same location openPdf checks next time.
                openPdfViewer("${dirPath}/${fileName}")
            }

            // On error both indicators are hidden and a toast shown; no viewer is opened.
            override fun onError(error: com.downloader.Error) {
                findViewById<ProgressBar>(R.id.downloadProgress).visibility = View.GONE
                hideProgress()
                Toast.makeText(this@NotesListActivity, "OOPS : Download Fail", Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    fun loadPdfs() {
        // Unlike the other two screens, this loader shows its own progress, so every reload,
        // including the one in onResume, shows the indicator.
        showProgress()
        val query = firestore.collection("data_pdf_notes").document(setId)
            .collection("category").document(catId).collection("pdf_data").orderBy("orderBy")
        query.get().addOnSuccessListener { querySnapshot ->
            if (querySnapshot != null) {
                val itemList = querySnapshot.toObjects(PdfModel::class.java)
                if (listData == null) {
                    listData = arrayListOf()
                } else {
                    listData.clear()
                }
                listData.addAll(itemList)
                setupAdapter()
            } else {
                showMessage("No Data Found")
            }
            hideProgress()
        }.addOnFailureListener { exception ->
            showMessage("Error :" + exception.localizedMessage)
            hideProgress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdfset)
        listData = arrayListOf()
        // Views are wired before the ids are read, because the click handlers read them only when
        // tapped.
        initViews()

        setId = intent.getStringExtra("SET_ID") ?: ""
        catId = intent.getStringExtra("CAT_ID") ?: ""

        if (setId.isNotBlank() && catId.isNotBlank()) {
            loadPdfs()
        } else {
            showMessage("Unable to get Data")
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs after onCreate, so the first launch loads twice. It keeps the list
        // current after returning from AddNotesActivity or the viewer.
        loadPdfs()
    }
}
