/*
 * Admin form that creates, updates or deletes one PDF note. A picked file is uploaded to Firebase
 * Storage, its download URL is resolved by DownloadUrlContinuation, and the form fields are saved
 * as a PdfModel at data_pdf_notes/{setId}/category/{catId}/pdf_data/{pdfId}. The flow runs
 * btnAddPdf to uploadPdf to submitPdf to savePdf, and the save and delete listener classes report
 * the result; on success they finish the activity. When a PDF_MODEL extra is present the form is
 * filled from it, its id and file name are reused so the same document is overwritten, and the
 * delete icon is shown. pdfUri is set only through pickPdf and onActivityResult, and it decides
 * between uploading a new file and saving only the fields.
 */
package com.braviria.techiapplib.course.adminPDFNotes

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.pdf.PdfModel
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.DateUtil

class AddNotesActivity : BaseActivity() {
    /**
     * Nullable because it comes straight from getStringExtra; savePdf and deletePdf return early
     * when it or catId is null.
     */
    private var setId: String? = ""
    private var catId: String? = ""
    /**
     * Non-null in edit mode; its pdfId selects the document that is overwritten or deleted.
     */
    private var pdfModel: PdfModel? = null
    private val db = Firebase.firestore
    private lateinit var storage: FirebaseStorage
    private lateinit var storageRef: StorageReference
    /**
     * Stays null until onActivityResult stores a picked file.
     */
    private var pdfUri: Uri? = null

    //save PDF to Firebases
    private fun savePdf(pdfModel: PdfModel) {
        showProgress()
        val setId1 = setId ?: return
        val catId1 = catId ?: return
        // set() writes the document whose id is pdfModel.pdfId and replaces its whole content, so
        // an edit that keeps the id replaces the old fields.
        db.collection("data_pdf_notes").document(setId1).collection("category")
            .document(catId1).collection("pdf_data").document(pdfModel.pdfId).set(pdfModel)
            .addOnSuccessListener(SaveSuccessListener(setId1, this, pdfModel))
            .addOnFailureListener(SaveFailureListener(setId1, this, pdfModel))


    }

    //upload pdf to firebase Storage
    private fun uploadPdf(name: String?) {
        //if pdfName is null or blank then generate a name from the current date
        var pdfName = name
        if (pdfUri != null) {
            // The title and subtitle are checked before the upload, so no file is stored for a
            // note that submitPdf would not save.
            if (findViewById<TextInputEditText>(ViewIds.inputPdfTitle).text.isNullOrBlank() || findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).text.isNullOrBlank()) {
                showMessage("Fill The Title And Subtitle")
                return
            }
            // A new note gets a name built from setId and the current time down to seconds, with a
            // .pdf ending. In edit mode the stored name is reused, so the upload goes to the same
            // Storage path as before.
            if (pdfName.isNullOrBlank()) {
                pdfName = "${setId}_${DateUtil.formatNow("dd_MMM_yyyy_hh_mm_ss")}.pdf"
            }
            showProgress()
            // Storage path: study_material/pdf/{setId}/{pdfName}.
            val fileRef: StorageReference = storageRef.child("study_material/pdf/" + setId + "/" + pdfName)
            val uploadTask: UploadTask = fileRef.putFile(pdfUri!!)
            // The continuation turns a finished upload into a download-URL task and rethrows an
            // upload error, so onComplete sees either the URL or that error.
            uploadTask.continueWithTask(DownloadUrlContinuation(fileRef))
                .addOnCompleteListener(object : OnCompleteListener<Uri> {
                    override fun onComplete(task: Task<Uri>) {
                        if (task.isSuccessful) {
                            val downloadUri = task.result
                            this@AddNotesActivity.showMessage("Uploading Success" + downloadUri)
                            val downloadUrlString = "$downloadUri"
                            // pdfName is non-blank here because of the fallback above. Passing the
                            // existing pdfId keeps the same document in edit mode; a new note has
                            // none, so submitPdf generates one.
                            submitPdf(downloadUrlString, pdfName!!, pdfModel?.pdfId)
                        } else {
                            this@AddNotesActivity.showMessage("Uploading Failed" + task.exception)
                        }
                        // Hidden here once the upload ends; savePdf shows progress again for the
                        // Firestore write.
                        this@AddNotesActivity.hideProgress()
                    }
                })
        } else {
            showMessage("Select PDF TO Upload")
        }
    }

    private fun deletePdf() {
        // Without an existing note there is nothing to delete, so it returns before any UI change.
        val pdfId = pdfModel?.pdfId ?: return
        showProgress()
        val setId1 = setId ?: return
        val catId1 = catId ?: return
        db.collection("data_pdf_notes").document(setId1).collection("category")
            .document(catId1).collection("pdf_data").document(pdfId).delete()
            .addOnSuccessListener(DeleteSuccessListener(setId1, pdfId, this))
            .addOnFailureListener(DeleteFailureListener(setId1, pdfId, this))
    }

    private fun populateFields() {
        val inputPdfTitle: TextInputEditText = findViewById(ViewIds.inputPdfTitle)
        inputPdfTitle.setText(pdfModel?.title)
        val inputPdfSubTitle: TextInputEditText = findViewById(ViewIds.inputPdfSubTitle)
        inputPdfSubTitle.setText(pdfModel?.subTitle)
        val switchFree: Switch = findViewById(ViewIds.switchFree)
        // Edit mode requires isFree and isEnable to be non-null, since the !! throws otherwise.
        switchFree.isChecked = pdfModel!!.isFree!!
        val switchEnable: Switch = findViewById(ViewIds.switchEnable)
        switchEnable.isChecked = pdfModel!!.isEnable!!
        val orderBy: TextInputEditText = findViewById(ViewIds.inputOrderBy)
        orderBy.setText(pdfModel?.orderBy.toString())

    }

    private fun bindButtons() {
        findViewById<Button>(ViewIds.btnSelectPdf).setOnClickListener { pickPdf() }
        findViewById<Button>(ViewIds.btnAddPdf).setOnClickListener {
            val model = pdfModel;
            if (model != null) {
                // without a newly picked file only the stored fields are updated
                if (pdfUri == null) {
                    // Requires the stored pdfUrl and pdfName to be present; the existing file is
                    // kept and only the form fields are rewritten.
                    submitPdf(model.pdfUrl!!, model.pdfName!!, model.pdfId)
                } else {
                    uploadPdf(model.pdfName)
                }
            } else {
                // The empty name makes uploadPdf generate one.
                uploadPdf("")

            }
        }
    }

    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Delete This PDF")
        builder.setMessage("Are You Want To Sure Delete This PDF Data?")
        // Only the positive button starts the delete; Cancel just closes the dialog.
        builder.setPositiveButton("Delete") { dialog: DialogInterface, which: Int -> deletePdf() }
        builder.setNegativeButton("Cancel") { _: DialogInterface, _: Int -> }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Builds and saves a PdfModel from the form. It is called after an upload with the new URL, or
     * directly with the stored URL when an edit picks no new file.
     */
    fun submitPdf(pdfUrl: String, pdfName: String, id: String?) {
        val inputPdfTitle: TextInputEditText = findViewById(ViewIds.inputPdfTitle)
        val title: String = inputPdfTitle.text.toString()

        val inputPdfSubTitle: TextInputEditText = findViewById(ViewIds.inputPdfSubTitle)
        val subTitle: String = inputPdfSubTitle.text.toString()
        var pdfId = id
        if (pdfId.isNullOrBlank()) {
            // A missing or blank id becomes PDF_ followed by the current time down to seconds.
            pdfId = "PDF_${DateUtil.formatNow("dd-MMM-yyyy-hh-mm-ss")}"
        }
        // A blank title or subtitle skips the save; uploadPdf checks both before the upload.
        if (title.isBlank() || subTitle.isBlank()) {
            return
        }
        try {
            // The creation date is reset on every save, edits included.
            val creationDate: String = DateUtil.formatNow("dd-MMM-yyyy-hh-mm-ss")
            val switchEnable: Switch = findViewById(ViewIds.switchEnable)
            val isEnable: Boolean = switchEnable.isChecked
            val switchFree: Switch = findViewById(ViewIds.switchFree)
            val isFree: Boolean = switchFree.isChecked
            val orderBy: TextInputEditText = findViewById(ViewIds.inputOrderBy)
            // Throws NumberFormatException for text such as "" or "1a", which is caught below, so
            // nothing is saved.
            val orderByValue = Integer.parseInt(orderBy.text.toString())
            savePdf(
                PdfModel(
                    title, subTitle, pdfUrl, creationDate, pdfName,
                    pdfId, isEnable, isFree, orderByValue
                )
            )
        } catch (e: NumberFormatException) {
            showMessage("Order By Must Be a Valid Number")
        }
    }

    fun pickPdf() {
        // Opens the system document picker limited to openable PDFs; the request code 2 is matched
        // in onActivityResult.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/pdf"
        startActivityForResult(intent, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no uri leaves any earlier pick in place.
        if (requestCode == 2 && data != null) {
            val uri = data.data
            if (uri != null) {
                pdfUri = uri
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_pdfadmin)
        if (!AppUtils2.isLicensed) {
            finish()
        }
        storage = FirebaseStorage.getInstance()
        storageRef = storage.reference
        bindButtons()

        setId = intent.getStringExtra("SET_ID")
        catId = intent.getStringExtra("CAT_ID")
        val switchFree: Switch = findViewById(ViewIds.switchFree)
        // IS_PAID defaults to true; when it is false the free switch is locked and keeps its
        // current state.
        switchFree.isEnabled = intent.getBooleanExtra("IS_PAID", true)

        if (setId.isNullOrBlank()) {
            showMessage("Unable to get Data")
            finish()
        } else if (catId.isNullOrBlank()) {
            showMessage("Unable to get Data")
            finish()
        }
        // The PdfModel arrives as a Parcelable; its presence switches the screen to edit mode.
        pdfModel = intent.getParcelableExtra("PDF_MODEL")

        // Delete is offered only for a note that already has a document id.
        if (pdfModel == null || pdfModel?.pdfId == null) {
            val ivDelete: ImageView = findViewById(ViewIds.ivDelete)
            ivDelete.setVisibility(View.GONE)
        } else {
            populateFields()

            val ivDelete: ImageView = findViewById(ViewIds.ivDelete)
            ivDelete.setVisibility(View.VISIBLE)
            findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener {
                showDeleteDialog()
            }
        }
    }
}
