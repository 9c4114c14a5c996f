/*
 * Shows the PDFs of one category within one set, read from Firestore, and either opens them for
 * learners or offers open and edit actions to admins. The set and category ids arrive as intent
 * extras. IS_PDF_NOTES chooses between two modes: learner mode hides the add button and lets a PDF
 * open only if the course is purchased or the PDF is free, while admin mode shows an Open/Edit
 * dialog. Every load clears and refills the same listData instance that the adapter holds, so
 * later loads only need a notify. Opening a PDF reuses a file already under PDF/<setId>, or first
 * downloads it there with PRDownloader, then starts PDFViewActivity with the local path.
 */
package com.braviria.techiapplib.course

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
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.pdf.PdfModel
import com.braviria.techiapplib.util.FileUtil
import java.io.File

class PDFListActivity: BaseActivity() {

    /**
     * Created empty in onCreate and afterwards only cleared and refilled by loadPdfData; the
     * adapter keeps a reference to this same list.
     */
    private lateinit var listData: ArrayList<PdfModel>
    private var pdfAdapter: PdfAdapter? = null
    private val firestore: FirebaseFirestore = Firebase.firestore
    /**
     * Filled from the SET_ID and CAT_ID extras; together they form the Firestore path and the
     * extras handed on to AddPDFActivity, and a blank value closes the screen in onCreate.
     */
    private var setId = ""
    private var catId = ""
    private var isPurchased = false
    /**
     * True means learner mode: no add button, a purchase check on tap, and the data_pdf_notes
     * collection unless IS_LIVE_CLASS is set. False means admin mode, with the Open/Edit dialog
     * and data_live_class.
     */
    private var isPdfNotes = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_pdfset)

        listData = ArrayList()

        // Listeners are wired before the extras are read, but the add handler reads the ids
        // through getCatId and getSetId only when tapped, so it sees the values assigned below.
        setupClickListeners()

        setId = intent.getStringExtra("SET_ID")!!
        catId = intent.getStringExtra("CAT_ID")!!
        isPurchased = intent.getBooleanExtra("IS_PURCHASED", false)
        isPdfNotes = intent.getBooleanExtra("IS_PDF_NOTES", false)
        if (isPdfNotes) {
            val mAddCat : ImageView = findViewById(ViewIds.ivAdd)
            mAddCat.visibility = View.GONE
        }
        // The first load starts here and onResume starts another right after, so a fresh screen
        // queries Firestore twice; each result replaces the list rather than appending, so rows
        // are not duplicated.
        if (setId.isNotBlank() && catId.isNotBlank()) {

            loadPdfData()

        } else {
            showToast("Unable to get Data")
            finish()
        }
    }

    private fun setupClickListeners() {
        val mBack : ImageView = findViewById(ViewIds.ivBack)
        mBack.setOnClickListener {
            onBackPressed()
        }

        val mAddCat : ImageView = findViewById(ViewIds.ivAdd)
        mAddCat.setOnClickListener {
            val intent = Intent(this@PDFListActivity, AddPDFActivity::class.java)
            intent.putExtra("CAT_ID", getCatId())
            intent.putExtra("SET_ID", getSetId())
            startActivity(intent)
        }
    }

    /**
     * Called after each successful load. The first call builds the adapter over listData and
     * attaches it with a vertical LinearLayoutManager; later calls only notify it, which works
     * because loads change that same list in place.
     */
    private fun setupRecyclerView() {
        if (pdfAdapter == null) {

            pdfAdapter = PdfAdapter(listData, object : PdfAdapter.PdfClickListener {
                override fun onPdfClick(pdfModel: PdfModel) {
                    if (isPdfNotes) {
                        // Example: with isPurchased false, a PDF whose isFree is true still opens,
                        // while one with isFree false shows the buy toast.
                        if (isPurchased || pdfModel.isFree) {
                            openPdf(pdfModel.pdfName, getSetId(), pdfModel.pdfUrl)
                        } else {
                            showToast("You Need To Buy This Course")
                        }
                    } else {
                        showAdminOptions(pdfModel)
                    }
                }
            })

            val mLayoutManager = LinearLayoutManager(applicationContext)
            val mRecycler = findViewById<RecyclerView>(ViewIds.recycler_view_pdf_set)
            mRecycler.layoutManager = mLayoutManager

            mRecycler.adapter = pdfAdapter

        } else {
            pdfAdapter!!.notifyDataSetChanged()
        }
    }

    private fun showAdminOptions(pdfModel: PdfModel) {

        // Building the admin options dialog with the current context
        val popupMenu = AlertDialog.Builder(this)

        popupMenu.setTitle("Choose Admin Option")

        val options = arrayOf("Open", "Edit")
        // Positions follow the options array: 0 opens the PDF and 1 edits it.
        popupMenu.setItems(options) { view, position ->
            if (position == 0) {
                openPdf(pdfModel.pdfName, getSetId(), pdfModel.pdfUrl)
            } else if (position == 1) {
                editPdf(pdfModel)
            }
        }
        popupMenu.create()
        popupMenu.show()
    }

    private fun loadPdfData() {
        showProgress()
        // The root collection depends on the mode (learners of a live class, IS_LIVE_CLASS, read
        // data_live_class too); both share the set/category/pdf_data layout sorted by orderBy.
        val task = firestore
            .collection(if (isPdfNotes && !intent.getBooleanExtra("IS_LIVE_CLASS", false)) "data_pdf_notes" else "data_live_class")
            .document(getSetId())
            .collection("category")
            .document(getCatId())
            .collection("pdf_data")
            .orderBy("orderBy")
            .get()
        task.addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
            override fun onSuccess(querySnapshot: QuerySnapshot?) {
                // An empty but non-null snapshot also takes this branch, clearing the list and
                // showing an empty recycler rather than the No Data toast.
                if (querySnapshot != null) {
                    val pdfs = querySnapshot.toObjects(PdfModel::class.java)
                    if (getListData() == null) {
                        setListData(ArrayList())
                    }
                    getListData()?.clear()
                    getListData()?.addAll(pdfs)
                    setupRecyclerView()
                } else {
                    showToast("No Data Found")
                }
                // Runs on both success paths, and the failure listener also calls it, matching the
                // showProgress at the start of the load.
                hideProgress()
            }
        }).addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                showToast("Error :${e.localizedMessage}")
                hideProgress()
            }
        })
    }

    fun getListData(): ArrayList<PdfModel>? {
        return listData
    }

    fun setListData(listData: ArrayList<PdfModel>) {
        this.listData = listData
    }

    fun getSetId(): String {
        return setId
    }

    fun getCatId(): String {
        return catId
    }

    /**
     * Opens the same AddPDFActivity used by the add button, but also passes the PdfModel under
     * PDF_MODEL alongside the two ids.
     */
    fun editPdf(pdfModel: PdfModel) {
        val intent = Intent(this, AddPDFActivity::class.java)
        intent.putExtra("PDF_MODEL", pdfModel)
        intent.putExtra("CAT_ID", catId)
        intent.putExtra("SET_ID", setId)
        startActivity(intent)
    }

    /**
     * Callers pass the set id here, so the local folder is PDF/<setId>.
     */
    fun openPdf(pdfName: String, folderId: String, url: String) {

        val dirPath = FileUtil.getDirectoryPath("PDF/${folderId}")
        val file = File("${dirPath}/${pdfName}")
        // A file kept from an earlier download opens directly with no network request; only a
        // missing file starts downloadPdf.
        if (file.exists()) {
            openPdfViewer(file.absolutePath)
        } else {
            val dirPath = FileUtil.getDirectoryPath("PDF/${folderId}/")
            downloadPdf(url, dirPath, pdfName)
        }

    }

    fun openPdfViewer(filePath: String) {
        val intent = Intent(this, PDFViewActivity::class.java)
        intent.putExtra("PDF_PATH", filePath)
        startActivity(intent)
    }

    fun downloadPdf(url: String, dirPath: String, fileName: String) {

        // The shared progress indicator and the downloadProgress bar are both shown here, and each
        // download callback hides both.
        showProgress()

        val mProgress = findViewById<ProgressBar>(ViewIds.downloadProgress)
        mProgress.visibility = View.VISIBLE

        PRDownloader.download(url, dirPath, fileName)
            .build()
            .setOnProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Progress) {
                    val total = progress.totalBytes
                    val current = progress.currentBytes
                    // Integer math on the byte counts: with total 2000 and current 500, (1500 *
                    // 100) / 2000 is 75, so per is 25. At current 0, per is 0 and the range check
                    // leaves the bar unchanged.
                    val per = (100 - (total - current) * 100 /total)
                    if (per in 1..100) {
                        val mProgress = findViewById<ProgressBar>(ViewIds.downloadProgress)
                        mProgress.progress = per.toInt()
                    }
                }
            })

            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    val mProgress = findViewById<ProgressBar>(ViewIds.downloadProgress)
                    mProgress.visibility = View.GONE
                    hideProgress()
                    Toast.makeText(
                        this@PDFListActivity,
                        "Success : Download Completed",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The viewer opens only after a successful download; onError just hides the
                    // indicators and shows a toast.
                    openPdfViewer("$dirPath/$fileName")
                }

                override fun onError(error: com.downloader.Error) {
                    val mProgress = findViewById<ProgressBar>(ViewIds.downloadProgress)
                    mProgress.visibility = View.GONE
                    hideProgress()
                    Toast.makeText(this@PDFListActivity, "OOPS : Download Fail", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Reloading on every resume picks up PDFs added or edited in AddPDFActivity when the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()
        loadPdfData()
    }
}
