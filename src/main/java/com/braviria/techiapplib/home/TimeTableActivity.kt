/*
 * Shows the shared timetable PDF and, for admins, lets one be uploaded in its place. The timetable
 * lives as a URL in the Firestore document time_table/temp. Loading reads that URL, downloads the
 * file with PRDownloader to a timestamped local name and opens it in PDFViewActivity. Admins pick
 * a PDF, which is uploaded to a fixed Storage path; its download URL is written to the document
 * and then loaded back. State between these steps is held in TimeTableStore, whose Storage handles
 * are set in onCreate only for admins.
 */
package com.braviria.techiapplib.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.PDFViewActivity
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.DateUtil
import com.braviria.techiapplib.util.FileUtil
import java.io.File

class TimeTableActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_table)
        setupButtons()

        // Admins get Storage handles for uploading and see nothing until they tap viewTimeTable;
        // other users load the timetable at once.
        if (AppUtils2.isAdmin) {
            TimeTableStore.storage = FirebaseStorage.getInstance()
            TimeTableStore.storageRef = TimeTableStore.storage.reference
        } else {
            loadTimeTable()
        }
    }

    private fun setupButtons() {
        // The add and view controls are shown only to admins, which also keeps uploadTimeTablePdf
        // from reading the uninitialised storageRef.
        findViewById<ImageView>(R.id.ivAdd).setVisibility(
            if (AppUtils2.isAdmin) View.VISIBLE else View.GONE
        )
        findViewById<TextView>(R.id.viewTimeTable).setVisibility(
            if (AppUtils2.isAdmin) View.VISIBLE else View.GONE
        )

        findViewById<ImageView>(R.id.ivAdd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pickPdf()
            }
        })

        findViewById<TextView>(R.id.viewTimeTable).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadTimeTable()
            }
        })

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    private fun showNoTimeTableAndExit() {
        showMessage("No Time Table Found")
        // Admins stay so they can upload one; other users are returned to the previous screen.
        if (!AppUtils2.isAdmin) finish()
    }

    private fun uploadTimeTablePdf() {
        if (TimeTableStore.pdfURI != null) {
            val directoryPath = FileUtil.getDirectoryPath("PDF/timeTable")
            val deleteFile = File("$directoryPath/timetable.pdf")
            // Removes any local timetable.pdf in the PDF/timeTable directory before the new
            // upload.
            deleteFile.delete()

            showProgressDialog()
            // The Storage path is fixed, so each upload replaces the previous file there.
            val timetableRef = TimeTableStore.storageRef.child("timetable/pdf/timetable.pdf")
            val uploadTask: UploadTask = timetableRef.putFile(TimeTableStore.pdfURI!!)

            // The continuation turns the upload into a download-URL lookup, so task.result here is
            // that URL; a failed upload reaches the else branch with its exception.
            uploadTask.continueWithTask(UploadContinuation(timetableRef))
                .addOnCompleteListener(object : OnCompleteListener<Uri> {
                    override fun onComplete(task: Task<Uri>) {
                        if (task.isSuccessful) {
                            val downloadUri = task.result
                            showMessage("Uploading Success$downloadUri")
                            saveTimeTableUrl(downloadUri.toString())
                        } else {
                            showMessage("Uploading Failed" + task.exception)
                        }
                        hideProgressDialog()
                    }
                })
        } else {
            showMessage("Select PDF TO Upload")
        }
    }

    fun downloadPdf(url: String, dirPath: String, fileName: String) {
        showMessage("Downloading....")
        showProgressDialog()
        val request = PRDownloader.download(url, dirPath, fileName).build()
        request.setOnProgressListener { _ -> }
        request.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                hideProgressDialog()
                Toast.makeText(this@TimeTableActivity, "Success : Download Completed", Toast.LENGTH_SHORT).show()
                // Opens the file just written, at dirPath/fileName.
                openPdfViewer("$dirPath/$fileName")
            }
            override fun onError(error: com.downloader.Error) {
                hideProgressDialog()
                Toast.makeText(this@TimeTableActivity, "OOPS : Download Fail", Toast.LENGTH_SHORT).show()
                // A failed download is handled like a missing timetable, which closes the screen
                // for non-admins.
                showNoTimeTableAndExit()
            }
        })
    }

    fun openPdfViewer(filePath: String) {
        val intent = Intent(this, PDFViewActivity::class.java).apply {
            putExtra("PDF_PATH", filePath)
        }
        startActivity(intent)
    }

    fun saveTimeTableUrl(pdfURL: String) {
        // set replaces the whole document, leaving only the url field.
        val data = hashMapOf("url" to pdfURL)
        TimeTableStore.firestore
            .collection("time_table")
            .document("temp")
            .set(data)
            .addOnSuccessListener(object : OnSuccessListener<Void> {
                override fun onSuccess(result: Void?) {
                    showMessage("Time Table Added")
                    // Reloading after a save downloads and opens the PDF just uploaded.
                    loadTimeTable()
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    showMessage("Time Table Upload Error : TRY AGAIN")
                }
            })
    }

    fun loadTimeTable() {
        TimeTableStore.firestore
            .collection("time_table")
            .document("temp")
            .get()
            .addOnSuccessListener(object : OnSuccessListener<DocumentSnapshot> {
                override fun onSuccess(documentSnapshot: DocumentSnapshot) {
                    val url = documentSnapshot.getString("url")
                    // A missing, empty or blank url counts as no timetable.
                    if (url.isNullOrBlank().not()) {
                        documentSnapshot.getString("url")?.let {
                            downloadPdf(
                                it,
                                FileUtil.getDirectoryPath("PDF/timeTable"),
                                DateUtil.formatNow("dd_MMM_yyyy_hh_mm_ss") + "_timetable.pdf"
                            )
                        }
                    } else {
                        showNoTimeTableAndExit()
                    }
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(it: Exception) {
                    showNoTimeTableAndExit()
                }
            })
    }

    private fun pickPdf() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/pdf"
        }
        startActivityForResult(intent, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 matches pickPdf, and a result without a data URI starts no upload.
        if (requestCode == 2 && data != null) {
            val uri = data.data
            if (uri != null) {
                // Kept in TimeTableStore, where uploadTimeTablePdf reads it.
                TimeTableStore.pdfURI = uri
                uploadTimeTablePdf()
            }
        }
    }
}
