/*
 * onCreate checks admin rights and the set and category ids, then fills the form from PDF_MODEL
 * when editing. Saving takes one of two paths. With a picked file, uploadPdf stores the file in
 * Firebase Storage and passes the resulting URL to submitPdf. Without one, an edit calls submitPdf
 * directly with the stored URL and name. submitPdf checks the form and writes the model to
 * pdf_data under its id, so saving an edit overwrites the same document. Each write ends in close
 * or fail, both of which hide the progress dialog.
 */
package com.braviria.techiapplib.course

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.course.adminPDFNotes.DownloadUrlContinuation
import com.braviria.techiapplib.models.pdf.PdfModel
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.DateUtil

/**
 * Creates, edits or deletes one PDF of a live class under
 * data_live_class/{SET_ID}/category/{CAT_ID}/pdf_data (admins only); a PDF_MODEL extra edits it.
 * The notes counterpart is AddNotesActivity.
 */
class AddPDFActivity : BaseActivity() {
    /**
     * The set and category ids come from the intent. Both must be non-blank or the screen closes,
     * since they form the Firestore path.
     */
    private var setId = ""
    private var catId = ""
    /**
     * Non-null only when editing. It decides whether the delete icon shows, which save path runs
     * and which document id is used.
     */
    private var pdfModel: PdfModel? = null
    /**
     * The file picked on this screen; it stays null until the picker returns one.
     */
    private var pdfUri: Uri? = null
    private val db = Firebase.firestore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_pdfadmin)
        if (!AppUtils2.isAdmin) {
            finish()
            return
        }
        setId = intent.getStringExtra("SET_ID") ?: ""
        catId = intent.getStringExtra("CAT_ID") ?: ""
        // Both ids are path segments in pdfData, and Firestore rejects an empty path segment.
        if (setId.isBlank() || catId.isBlank()) {
            showMessage("Unable to get Data")
            finish()
            return
        }
        // An absent extra gives null, which selects add mode.
        pdfModel = intent.getParcelableExtra("PDF_MODEL")
        findViewById<Button>(ViewIds.btnSelectPdf).setOnClickListener { pickPdf() }
        // A new PDF with no picked file ends at the "Select PDF TO Upload" message in uploadPdf.
        findViewById<Button>(ViewIds.btnAddPdf).setOnClickListener {
            val model = pdfModel
            // Without a newly picked file an edit keeps the stored file.
            if (model != null && pdfUri == null) submitPdf(model.pdfUrl, model.pdfName, model.pdfId)
            else uploadPdf(model?.pdfName)
        }
        val ivDelete = findViewById<ImageView>(ViewIds.ivDelete)
        pdfModel?.let {
            findViewById<TextInputEditText>(ViewIds.inputPdfTitle).setText(it.title)
            findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).setText(it.subTitle)
            findViewById<Switch>(ViewIds.switchFree).isChecked = it.isFree
            // A model with no enable flag is shown as enabled.
            findViewById<Switch>(ViewIds.switchEnable).isChecked = it.isEnable ?: true
            findViewById<TextInputEditText>(ViewIds.inputOrderBy).setText(it.orderBy.toString())
            ivDelete.setOnClickListener { showDeleteDialog() }
        }
        ivDelete.visibility = if (pdfModel == null) View.GONE else View.VISIBLE
    }

    private fun pdfData() = db.collection("data_live_class").document(setId).collection("category")
        .document(catId).collection("pdf_data")

    private fun pickPdf() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/pdf"
        // Request code 2 ties the picker's result to onActivityResult.
        startActivityForResult(intent, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns no data, so any earlier choice stays in pdfUri.
        if (requestCode == 2) data?.data?.let { pdfUri = it }
    }

    private fun uploadPdf(name: String?) {
        val uri = pdfUri
        if (uri == null) {
            showMessage("Select PDF TO Upload")
            return
        }
        // A new PDF is named from the set id and the current time, for example
        // s1_<dd_MMM_yyyy_hh_mm_ss>.pdf for set s1. An edit reuses the stored name, so the upload
        // goes to the same Storage path.
        val pdfName = if (name.isNullOrBlank()) "${setId}_${DateUtil.formatNow("dd_MMM_yyyy_hh_mm_ss")}.pdf" else name
        showProgress()
        val fileRef = FirebaseStorage.getInstance().reference.child("study_material/live_class/pdf/$setId/$pdfName")
        // The file is uploaded first, and the chained task's result is then used as the PDF URL.
        // The complete listener sees either that result or the failure.
        fileRef.putFile(uri).continueWithTask(DownloadUrlContinuation(fileRef)).addOnCompleteListener { task ->
            hideProgress()
            if (task.isSuccessful) {
                showMessage("Uploading Success" + task.result)
                // The id of the model being edited is kept, so the new URL updates the existing
                // document.
                submitPdf(task.result.toString(), pdfName, pdfModel?.pdfId)
            } else {
                showMessage("Uploading Failed" + task.exception)
            }
        }
    }

    private fun submitPdf(pdfUrl: String, pdfName: String, id: String?) {
        val title = findViewById<TextInputEditText>(ViewIds.inputPdfTitle).text.toString()
        val subTitle = findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).text.toString()
        if (title.isBlank() || subTitle.isBlank()) {
            showMessage("Fill The Title And Description")
            return
        }
        // The order must parse as an Int. For example, "3" passes, while "3.5" or an empty field
        // stops the save.
        val orderBy = findViewById<TextInputEditText>(ViewIds.inputOrderBy).text.toString().toIntOrNull()
        if (orderBy == null) {
            showMessage("Order By Must Be a Valid Number")
            return
        }
        val date = DateUtil.formatNow("dd-MMM-yyyy-hh-mm-ss")
        // A new PDF gets the id PDF_ followed by the save time, and that id is also its document
        // id below.
        val model = PdfModel(
            title, subTitle, pdfUrl, date, pdfName, if (id.isNullOrBlank()) "PDF_$date" else id,
            findViewById<Switch>(ViewIds.switchEnable).isChecked, findViewById<Switch>(ViewIds.switchFree).isChecked, orderBy
        )
        showProgress()
        // set writes the whole document and replaces any earlier version with the same id.
        pdfData().document(model.pdfId).set(model)
            .addOnSuccessListener { close("Your PDF Saved Successfully") }
            .addOnFailureListener { fail(it) }
    }

    private fun showDeleteDialog() {
        AlertDialog.Builder(this)
            .setTitle("Delete This PDF")
            .setMessage("Are You Want To Sure Delete This PDF Data?")
            .setPositiveButton("Delete") { _, _ -> deletePdf() }
            .setNegativeButton("Cancel", CancelClickListener)
            .show()
    }

    private fun deletePdf() {
        // This only runs in edit mode, since the delete icon gets its listener only when a model
        // exists.
        val pdfId = pdfModel?.pdfId ?: return
        showProgress()
        pdfData().document(pdfId).delete()
            .addOnSuccessListener { close("Your PDF Delete Successfully") }
            .addOnFailureListener { fail(it) }
    }

    /**
     * Shows the message and finishes the screen; used after each successful write or delete.
     */
    private fun close(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        hideProgress()
        finish()
    }

    /**
     * Keeps the screen open after a failed write or delete so the action can be tried again.
     */
    private fun fail(e: Exception) {
        Toast.makeText(this, "Fail" + e.localizedMessage, Toast.LENGTH_SHORT).show()
        hideProgress()
    }
}
