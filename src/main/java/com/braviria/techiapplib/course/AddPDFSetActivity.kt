/*
 * Admin screen that creates, edits or deletes one PDF set record in the Firestore
 * "data_live_class" collection. An optional "MODEL_SET" extra switches the screen into edit mode,
 * which fills the form and shows the delete icon. The title is edited as raw HTML in a separate
 * editor activity (request 1), and a picked image arrives through request 2. On save, the code
 * either reuses the stored image URL or uploads a compressed image first, then builds a
 * PdfSetModel from the form and writes it, closing the screen on success.
 */
package com.braviria.techiapplib.course

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.htmlEdiotr.BraviRiaHtmlEditorActivity
import com.braviria.techiapplib.models.pdf.PdfSetModel
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.DateUtil

class AddPDFSetActivity : BaseActivity() {
    /**
     * Null when creating a new set; when editing, its id is the Firestore document id that gets
     * overwritten or deleted.
     */
    private var pdfSet: PdfSetModel? = null
    /**
     * Holds the image Uri returned by the picker; null means no new image was chosen on this
     * screen.
     */
    private var pdfUri: Uri? = null
    private lateinit var storage: FirebaseStorage
    private lateinit var storageRef: StorageReference
    /**
     * Raw HTML title that gets saved; the text field only shows the rendered form, so its text is
     * never read back.
     */
    private var htmlTitle = ""

    /**
     * set() replaces the whole document under model.id, so saving an edit with the same id
     * overwrites the earlier record. Both outcomes clear the loading state, but only success
     * closes the screen.
     */
    private fun saveSet(model: PdfSetModel) {
        showLoading()
        FirebaseFirestore.getInstance()
            .collection("data_live_class")
            .document(model.id)
            .set(model)
            .addOnSuccessListener(
                OnSuccessListener<Void> {
                    Toast.makeText(this, "Your Set Data Saved Successfully", Toast.LENGTH_SHORT).show()
                    hideLoading()
                    finish()
                }
            ).addOnFailureListener(
                OnFailureListener {
                    Toast.makeText(this, "Fail${it.localizedMessage}", Toast.LENGTH_SHORT).show()
                    hideLoading()
                }
            )
    }

    private fun deletePdfSet() {
        // With no loaded set there is nothing to delete, so this returns before any loading
        // indicator appears.
        val id = pdfSet?.id ?: return
        showLoading()
        FirebaseFirestore.getInstance()
            .collection("data_live_class")
            .document(id)
            .delete()
            .addOnSuccessListener(
                OnSuccessListener<Void> {
                    Toast.makeText(this, "Your PDF Delete Successfully", Toast.LENGTH_SHORT).show()
                    hideLoading()
                    finish()
                }
            ).addOnFailureListener(
                OnFailureListener {
                    Toast.makeText(this, "Fail${it.localizedMessage}", Toast.LENGTH_SHORT).show()
                    hideLoading()
                }
            )
    }


    private fun populateFields() {
        findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).setText(Html.fromHtml(pdfSet?.title))
        // Seeding htmlTitle here lets an edit be saved without reopening the HTML editor;
        // otherwise the blank-title check in savePdfSet would reject it.
        htmlTitle = pdfSet?.title!!
        findViewById<Switch>(ViewIds.switchPaid).isChecked = pdfSet?.isPaid!!
        findViewById<Switch>(ViewIds.switchEnable).isChecked = pdfSet?.isEnabled!!
        findViewById<TextInputEditText>(ViewIds.inputMRP).setText(pdfSet?.MRP)
        findViewById<TextInputEditText>(ViewIds.inputPriceDiscount).setText(pdfSet?.discountedPrice)
        findViewById<TextInputEditText>(ViewIds.inputOrderBy).setText("${pdfSet?.orderBy}")
        // The switch listener only runs when the checked state actually changes, so visibility is
        // also set directly here.
        if (pdfSet?.isPaid!!) {
            findViewById<TextInputEditText>(ViewIds.inputMRP).visibility = View.VISIBLE
            findViewById<TextInputEditText>(ViewIds.inputPriceDiscount).visibility = View.VISIBLE
        } else {
            findViewById<TextInputEditText>(ViewIds.inputMRP).visibility = View.GONE
            findViewById<TextInputEditText>(ViewIds.inputPriceDiscount).visibility = View.GONE
        }
    }

    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Delete This PDF")
            .setMessage("Are You Want To Sure Delete This PDF Data?")
            .setPositiveButton("Delete") { _, _ -> deletePdfSet() }
            .setNegativeButton("Cancel") { _, _ -> }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Free sets store "0" for both prices, while paid sets need both fields filled. For example, a
     * paid set with MRP "499" and a blank discount shows a message and saves nothing. The
     * timestamp is taken fresh on every save, including edits.
     */
    fun savePdfSet(pdfUrl: String, pdfId: String) {
        var mrp = "0"
        var discountedPrice = "0"
        if (findViewById<Switch>(ViewIds.switchPaid).isChecked) {
            mrp = findViewById<AppCompatEditText>(ViewIds.inputMRP).text.toString()
            discountedPrice =
                findViewById<AppCompatEditText>(ViewIds.inputPriceDiscount).text.toString()
            if (mrp.isBlank() || discountedPrice.isBlank()){
                showMessage("Price Of Paid Course Not To Be Blank")
                return
            }
        }
        val pdfSetTitle = htmlTitle
        if (pdfSetTitle.isBlank()) {
            showMessage("title is blank")
            return
        }
        // toInt() on the order field throws for input like "" or "abc"; that is caught below, and
        // the model is not saved.
        try {
            val model = PdfSetModel(
                pdfSetTitle,
                pdfUrl,
                DateUtil.formatNow("dd-MMM-yyyy-hh-mm-ss"),
                pdfId,
                mrp,
                discountedPrice,
                findViewById<Switch>(ViewIds.switchPaid).isChecked,
                findViewById<Switch>(ViewIds.switchEnable).isChecked,
                findViewById<AppCompatEditText>(ViewIds.inputOrderBy).text.toString().toInt()
            )
            saveSet(model)
        } catch (e: NumberFormatException) {
            showMessage("Order By Must Be a Valid Number")
        }
    }

    /**
     * fname becomes both the storage file name and the set id. Edits pass the existing id, so the
     * upload reuses that path, while new sets get "SET_" plus the current time.
     */
    fun uploadThumbnail(fname: String?) {
        // A new set with no picked image ends up here and is refused, because a thumbnail is
        // required to create one.
        if (pdfUri != null) {
            val fileName = if (fname.isNullOrBlank()) {
                "SET_" + DateUtil.formatNow("dd_MMM_yyyy_hh_mm_ss")
            } else {
                fname
            }
            showLoading()
            val ref = storageRef.child("study_material/images/set_thumb/$fileName")
            val uploadTask = ref.putBytes(
                AppUtils2.compressImage(
                    pdfUri!!,
                    applicationContext,
                    400,
                    90
                )
            )
            // After the upload finishes, fetch the download URL of the stored thumbnail
            uploadTask.continueWithTask {
                // Rethrowing the upload's exception makes the chained task fail with it, so the
                // listener below sees the failure instead of a download URL request.
                if (!it.isSuccessful) {
                    it.exception?.let{ e -> throw e }
                }
                ref.downloadUrl
            }.addOnCompleteListener(
                OnCompleteListener<Uri> {
                    if (it.isSuccessful) {
                        val url = it.result
                        showMessage("Uploading Success$url")
                        // The download URL becomes the set's image URL, and the storage file name
                        // becomes its document id.
                        savePdfSet(url.toString(), fileName)
                    } else {
                        showMessage("Uploading Failed${it.exception}")
                    }
                    hideLoading()
                }
            )
        } else {
            showMessage("Select PDF TO Upload")
        }
    }

    fun setListeners() {
        findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener {
            showDeleteDialog()
        }
        // Price inputs only matter for paid sets, so they are hidden whenever the switch is off;
        // savePdfSet ignores them in that case.
        findViewById<Switch>(ViewIds.switchPaid).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<TextInputEditText>(ViewIds.inputMRP).visibility = View.VISIBLE
                findViewById<TextInputEditText>(ViewIds.inputPriceDiscount).visibility =
                    View.VISIBLE
            } else {
                findViewById<TextInputEditText>(ViewIds.inputMRP).visibility = View.GONE
                findViewById<TextInputEditText>(ViewIds.inputPriceDiscount).visibility = View.GONE
            }
        }
        findViewById<Button>(ViewIds.btnImage).setOnClickListener {
            openImagePicker()
        }
        findViewById<Button>(ViewIds.btnAddPdf).setOnClickListener {
            // An existing set without a newly picked image keeps its current thumbnail
            if (pdfSet != null && pdfUri == null) {
                savePdfSet(pdfSet!!.image_url, pdfSet!!.id)
            } else {
                uploadThumbnail(pdfSet?.id)
            }
        }
    }

    /**
     * Request code 2 separates this picker result from the HTML editor result (code 1) in
     * onActivityResult. CATEGORY_OPENABLE limits the picker to content that can be opened as a
     * stream.
     */
    fun openImagePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.type = "image/*";
        startActivityForResult(intent, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An editor result only counts when it is RESULT_OK and not blank; otherwise the previous
        // title stays.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val htmlTxt = data?.getStringExtra("HTML_TXT")
            if (!htmlTxt.isNullOrBlank()) {
                htmlTitle = htmlTxt
                findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).setText(
                    Html.fromHtml(htmlTxt)
                )
            }
        } else if (requestCode == 2 && data != null) {
            val uri = data.data
            if (uri != null) {
                this.pdfUri = uri
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_add_set_pdfadmin)

        // Only admins may use this screen; everyone else is sent back by finishing the activity.
        if (!AppUtils2.isAdmin) {
            finish()
        }
        // Whether this extra is present decides between edit mode and create mode for the rest of
        // the screen.
        pdfSet = intent.getParcelableExtra("MODEL_SET")
        storage = FirebaseStorage.getInstance()
        storageRef = storage.reference
        // Listeners are attached before populateFields, so setting the paid switch there also runs
        // the visibility listener when the state changes.
        setListeners()

        if (pdfSet != null) {
            findViewById<ImageView>(ViewIds.ivDelete).visibility = View.VISIBLE
            populateFields()
        } else {
            findViewById<ImageView>(ViewIds.ivDelete).visibility = View.GONE
        }
        // The editor gets the current raw HTML under "HTML_TXT" and returns the edited text under
        // the same key for request 1.
        findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).setOnClickListener {
            val intent = Intent(applicationContext, BraviRiaHtmlEditorActivity::class.java)
            intent.putExtra("HTML_TXT", htmlTitle)
            startActivityForResult(intent, 1)
        }
    }


}
