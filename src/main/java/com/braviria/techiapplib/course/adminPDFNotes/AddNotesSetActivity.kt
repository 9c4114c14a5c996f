/*
 * Lets an admin create, edit or delete a PDF notes set record in the Firestore collection
 * "data_pdf_notes", with a thumbnail image kept in Firebase Storage. onCreate reads an optional
 * existing PdfSetModel from the intent, wires the listeners and fills the form when editing. The
 * add button either saves at once with the stored image URL or first compresses and uploads a
 * picked image, turns the upload into a download URL through DownloadUrlContinuation, and hands it
 * to validateAndSave, which builds the model and calls saveSet. The description is kept in a field
 * and edited through an HTML editor screen started with request code 1, while request code 2
 * returns the picked image.
 */
package com.braviria.techiapplib.course.adminPDFNotes

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.google.firebase.storage.StorageReference
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.htmlEdiotr.BraviRiaHtmlEditorActivity
import com.braviria.techiapplib.models.pdf.PdfSetModel
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.DateUtil

class AddNotesSetActivity : BaseActivity() {
    /**
     * Set only from the image picker result; null means no new image was picked, which decides
     * whether the add button uploads before saving.
     */
    private var imageUri: Uri? = null
    /**
     * Non-null when an existing set is being edited; it controls the delete icon, populateFields
     * and which id is reused for the document and thumbnail path.
     */
    private var setModel: PdfSetModel? = null
    private lateinit var storageRef: StorageReference
    private lateinit var storage: FirebaseStorage

    /**
     * Holds the raw HTML from the editor, while the input field only shows it rendered through
     * Html.fromHtml, so this field, not the input text, is what gets saved.
     */
    private var description: String = ""


    /**
     * Chained after the upload: if the upload failed, its exception is rethrown so the chained
     * task fails with it; otherwise it asks the same reference for its download URL.
     */
    private class DownloadUrlContinuation internal constructor(private val ref: StorageReference) :
        Continuation<UploadTask.TaskSnapshot, Task<Uri>> {

        override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri> {
            if (!task.isSuccessful) {
                val e = task.exception
                if (e != null) {
                    throw e
                }
            }
            return ref.downloadUrl
        }

    }

    /**
     * Writes the model under its own id, so saving with an existing id replaces that document; the
     * screen closes only on success and stays open on failure so the admin can retry.
     */
    private fun saveSet(pdfSetModel: PdfSetModel) {
        showLoading()
        FirebaseFirestore.getInstance()
            .collection("data_pdf_notes")
            .document(pdfSetModel.id)
            .set(pdfSetModel)
            .addOnSuccessListener(OnSuccessListener<Void?> {
                Toast.makeText(this, "Your Set Data Saved Successfully", Toast.LENGTH_SHORT).show()
                hideLoading()
                finish()
            })
            .addOnFailureListener(OnFailureListener { e ->
                Toast.makeText(this, ("Fail" + e.localizedMessage), Toast.LENGTH_SHORT).show()
                hideLoading()
            })
    }

    private fun deleteSet() {
        // Nothing happens when no existing set is being edited.
        val id = setModel?.id ?: return
        showLoading()
        FirebaseFirestore.getInstance()
            .collection("data_pdf_notes")
            .document(id)
            .delete()
            .addOnSuccessListener(OnSuccessListener<Void?> {
                Toast.makeText(this, ("Your PDF Delete Successfully"), Toast.LENGTH_SHORT)
                    .show()
                hideLoading()
                finish()
            })
            .addOnFailureListener(OnFailureListener { e ->
                Toast.makeText(this, ("Fail" + e.localizedMessage), Toast.LENGTH_SHORT).show()
                hideLoading()
            })
    }

    /**
     * Copies the loaded set into the form; it expects title, isPaid and isEnabled on setModel to
     * be non-null.
     */
    private fun populateFields() {
        findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).setText(
            Html.fromHtml(
                setModel?.title
            )
        )
        // Seeds description with the stored HTML so an edit that never opens the editor still
        // saves the existing text.
        description=setModel!!.title!!
        findViewById<Switch>(ViewIds.switchPaid).isChecked = setModel!!.isPaid!!
        findViewById<Switch>(ViewIds.switchEnable).isChecked = setModel!!.isEnabled!!
        findViewById<TextInputEditText>(ViewIds.inputMRP).setText(setModel?.MRP)
        findViewById<TextInputEditText>(ViewIds.inputPriceDiscount).setText(setModel?.discountedPrice)
        findViewById<TextInputEditText>(ViewIds.inputOrderBy).setText(
            setModel?.orderBy.toString()
        )
        // Matches the paid switch listener so the price fields shown agree with the loaded isPaid
        // value.
        val visibility = if (setModel!!.isPaid!!) View.VISIBLE else View.GONE
        findViewById<TextInputEditText>(ViewIds.inputMRP).visibility = visibility
        findViewById<TextInputEditText>(ViewIds.inputPriceDiscount).visibility = visibility
    }

    private fun showDeleteDialog() {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this)
        builder.setTitle("Delete This PDF")
        builder.setMessage("Are You Want To Sure Delete This PDF Data?")
        builder.setPositiveButton("Delete", DialogInterface.OnClickListener { dialog, which ->
            deleteSet()
        })
        // The button does nothing itself; the dialog closes on its own when a button is tapped.
        builder.setNegativeButton("Cancel", DismissClickListener)
        builder.create().show()
    }

    private object DismissClickListener :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * Checks in this order: prices when paid, title, description, then the order number, and shows
     * the first problem found; free sets always save "0" for both prices whatever the inputs hold.
     */
    fun validateAndSave(pdfUrl: String, pdfId: String) {
        var priceMrp = "0"
        var priceOffer = "0"
        val switchPaid = findViewById<Switch>(ViewIds.switchPaid).isChecked
        if (switchPaid) {
            priceMrp = findViewById<TextInputEditText>(ViewIds.inputMRP).text.toString()
            priceOffer =
                findViewById<TextInputEditText>(ViewIds.inputPriceDiscount).text.toString()
            // Only blankness is checked here, so any non-blank text is accepted as a price.
            if (priceMrp.isBlank() || priceOffer.isBlank()) {
                showMessage("Price Of Paid Course Not To Be Blank")
                return
            }
        }
        // Taken from getTitle(), not from the subtitle input field.
        val title = getTitle()
        val desc = description
        val finalMessage = when {
            title.isBlank() -> {
                "title is blank"
            }
            desc.isBlank() -> {
                "Desc is blank"
            }
            else -> {
                try {
                    val timeStamp = DateUtil.formatNow("dd-MMM-yyyy-hh-mm-ss")
                    val isPaid = findViewById<Switch>(ViewIds.switchPaid).isChecked
                    val isEnable = findViewById<Switch>(ViewIds.switchEnable).isChecked
                    // A non-numeric or empty order value, such as "abc", throws
                    // NumberFormatException, which the catch below turns into the message shown.
                    val orderBy = findViewById<TextInputEditText>(ViewIds.inputOrderBy)
                        .text.toString().toInt()

                    val model = PdfSetModel(
                        desc, pdfUrl, timeStamp, pdfId,
                        priceMrp, priceOffer, isPaid, isEnable, orderBy
                    )
                    // Returning here skips showMessage, since saveSet reports its own success or
                    // failure.
                    saveSet(model)
                    return
                } catch (e: NumberFormatException) {
                    "Order By Must Be a Valid Number"
                }
            }
        }

        showMessage(finalMessage)
    }

    /**
     * The same id names both the storage path and the Firestore document: when editing it is the
     * existing set's id, so the thumbnail is overwritten, and for a new set it is "SET_" plus the
     * current time.
     */
    fun uploadImage(defaultPdfId: String?) {
        // With no picked image, the elvis branch at the end shows a message and nothing is
        // uploaded.
        imageUri?.let { uri ->
            val pdfId = defaultPdfId?.takeIf { it.isNotBlank() }
                ?: "SET_${DateUtil.formatNow("dd_MMM_yyyy_hh_mm_ss")}"

            showLoading()
            val ref = storageRef.child("study_material/images/set_thumb/$pdfId")

            val byteArray = AppUtils2.compressImage(
                uri,
                applicationContext,
                400,
                90
            )

            // The compressed bytes are uploaded, not the original file.
            val uploadTask = ref.putBytes(byteArray)

            uploadTask.continueWithTask(DownloadUrlContinuation(ref))
                .addOnCompleteListener(object : OnCompleteListener<Uri> {
                    override fun onComplete(task: Task<Uri>) {
                        // Hidden first on success and failure alike, so the loader that saveSet
                        // then shows stays up while the save runs.
                        hideLoading()
                        // On success the download URL becomes the image URL stored in the model.
                        if (task.isSuccessful) {
                            val downloadUri: Uri? = task.result
                            showMessage("Uploading Success$downloadUri")
                            // Moving to validateAndSave since the file is now on the cloud
                            validateAndSave(downloadUri.toString(), pdfId)
                        } else {
                            showMessage("Uploading Failed${task.exception}")
                        }
                    }
                })
        } ?: showMessage("Select PDF TO Upload")
    }
    // ----------------------------------------------------------------
    // SETUP FUNCTIONS
    // ----------------------------------------------------------------
    fun setListeners() {
        // 1. Delete Icon
        findViewById<View>(ViewIds.ivDelete).setOnClickListener { view ->
            showDeleteDialog()
        }

        // 2. Paid Switch (Toggle Price Inputs)
        findViewById<Switch>(ViewIds.switchPaid).setOnCheckedChangeListener { buttonView, isChecked ->
            val visibility = if (isChecked) View.VISIBLE else View.GONE
            findViewById<TextInputEditText>(ViewIds.inputMRP).visibility = visibility
            findViewById<TextInputEditText>(ViewIds.inputPriceDiscount).visibility = visibility
        }

        // 3. Select Image Button
        findViewById<View>(ViewIds.btnImage).setOnClickListener { view ->
            openImagePicker()
        }

        // 4. Add/Update Button
        findViewById<View>(ViewIds.btnAddPdf).setOnClickListener { view ->

            if (setModel!=null && imageUri==null){
                // Editing without a new image skips the upload and reuses the stored image URL and
                // id.
                validateAndSave(setModel!!.image_url,setModel!!.id)
            }else{
                // New sets, and edits with a new image, go through the upload; a new set with no
                // image only gets a message.
                uploadImage(setModel?.id)

            }

        }
    }

    /**
     * Request code 2 is the one onActivityResult treats as the image pick.
     */
    fun openImagePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        startActivityForResult(intent, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A blank result from the editor is ignored, so the previous description stays.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            val newText = data?.getStringExtra("HTML_TXT")
            if (!newText.isNullOrBlank()){
                description = newText!!
                findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).setText(
                    Html.fromHtml(
                        description
                    )
                )
            }
        } else if (requestCode == 2) {
            // The result code is not checked here; a result without data leaves imageUri
            // unchanged.
            data?.let { mData ->
                mData.data?.let {
                    imageUri = it
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_add_set_pdfadmin)

        // Non-admin users are sent back by finishing the activity.
        if (!AppUtils2.isAdmin) {
            finish()
        }


// Existing set to edit, if one was passed in
        setModel = intent.getParcelableExtra("MODEL_SET")


        storage = FirebaseStorage.getInstance()
        storageRef = storage.reference

        // Listeners are attached before populateFields, so setting the paid switch there also
        // fires its listener.
        setListeners()
        val delete = findViewById<ImageView>(ViewIds.ivDelete)
        if (setModel != null) {
            delete.visibility = View.VISIBLE
            populateFields()
        } else {
            delete.visibility = View.GONE
        }





        // Opens the HTML editor with the current description under request code 1; its result
        // comes back through onActivityResult.
        findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(
                    applicationContext,
                    BraviRiaHtmlEditorActivity::class.java
                )
                intent.putExtra("HTML_TXT", description)
                startActivityForResult(intent, 1)
            }

        })
    }
}
