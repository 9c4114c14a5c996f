/*
 * Admin screen that creates or edits one category record and stores it in Firestore at
 * {root}/{setId}/category/{id}. onCreate reads an optional existing model (edit mode) and a
 * required set id, then loads test sets from a REST API into a spinner and fills the fields when
 * editing. The subtitle HTML comes back from an editor activity under request code 1, and the
 * thumbnail image comes from a document picker under request code 2. Saving either keeps the
 * stored thumbnail URL, when editing without a new image, or uploads the compressed image to
 * Firebase Storage and reads its download URL before writing the model. Delete removes the same
 * document after a confirmation dialog.
 */
package com.braviria.techiapplib.course

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.api.ApiClient2
import com.braviria.techiapplib.api.ApiService
import com.braviria.techiapplib.htmlEdiotr.BraviRiaHtmlEditorActivity
import com.braviria.techiapplib.models.pdf.PdfCatModel
import com.braviria.techiapplib.models.testModel.SetsDataTest
import com.braviria.techiapplib.models.testModel.TestSetsModel
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.DateUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Open so a subclass can override root; every Firestore write and delete here is built from root
 * plus setId.
 */
open class AddPDFCatActivity : BaseActivity() {

    /** The sets' collection: live classes here, PDF notes in AddNotesCatActivity. */
    protected open val root = "data_live_class"

    private lateinit var storage: FirebaseStorage

    private lateinit var storageRef: StorageReference

    private var pdfUri: Uri? = null

    /**
     * Non-null means edit mode. Its id is reused both as the Firestore document id and as the
     * storage file name.
     */
    private var categoryModel: PdfCatModel? = null

    /**
     * Spinner source. After loading, index 0 is a placeholder with id 0, so a spinner position is
     * also a list index.
     */
    lateinit var setDataList: ArrayList<SetsDataTest>
    /**
     * 0 means no test set is linked; this is the value saved into the model.
     */
    private var selectedSetId: Int = 0
    /**
     * Raw HTML from the editor; the text box only shows the rendered form, and saveCategory reads
     * this field, not the box.
     */
    private var subTitle: String = ""
    /**
     * Parent document id under root. Every read and write path depends on it.
     */
    private var setId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_admin_add_cat)

        // Only admins may use this screen.
        if (!AppUtils2.isAdmin) {
            finish()
        }

        setDataList = arrayListOf()

        storage = FirebaseStorage.getInstance()
        storageRef = storage.reference


        setupListeners()

        // Absent extra gives null, which selects create mode and hides the delete icon below.
        categoryModel = intent.getParcelableExtra("MODEL_CAT")

        // The !! throws if the extra is missing entirely; a present but blank value is handled
        // just below.
        setId = intent.getStringExtra("SET_ID")!!

        if (setId.isBlank()) {
            showMessage("Unable to get Data")
            finish()
        }
        // Asynchronous, so the spinner selection for an edited model is made later, inside its
        // callback, not by populateFields.
        loadTestSets()

        if (categoryModel != null) {
            populateFields()
            findViewById<ImageView>(ViewIds.ivDelete).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(ViewIds.ivDelete).visibility = View.GONE
        }

        // Opens the HTML editor with the current raw HTML; the result arrives in onActivityResult
        // under request code 1.
        findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).setOnClickListener {
            val intent = Intent(applicationContext, BraviRiaHtmlEditorActivity::class.java)
            intent.putExtra("HTML_TXT", subTitle)
            startActivityForResult(intent, 1)
        }

    }

    fun setupListeners() {

        findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener {
            showDeleteDialog()
        }

        findViewById<Button>(ViewIds.btnImage).setOnClickListener {
            openImagePicker()
        }

        // Editing with no new image skips the upload and saves with the existing image_url and id.
        // Otherwise the upload runs, using the existing id as file name when editing, so the same
        // storage path is reused.
        findViewById<Button>(ViewIds.btnAddPdf).setOnClickListener {

            if (categoryModel != null) {
                if (pdfUri == null) {
                    saveCategory(categoryModel!!.image_url, categoryModel!!.id)

                    return@setOnClickListener
                }
            }

            uploadThumbnail(categoryModel?.id)
        }


        findViewById<Spinner>(ViewIds.spinnerTest)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (setDataList.isNotEmpty()) {
                    // Position 0 is the placeholder, mapped explicitly to 0 (no link).
                    selectedSetId = if (position == 0) 0 else setDataList[position].id
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                selectedSetId = 0
            }
        }
    }

    /**
     * Document picker limited to openable images; request code 2.
     */
    fun openImagePicker() {

        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            setType("image/*")
        }

        startActivityForResult(intent, 2)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)


        // A blank or missing result is ignored, so the previous subtitle stays.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            val html = data?.getStringExtra("HTML_TXT")

            if (html != null && html.isNotBlank()) {
                subTitle = html
                findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).setText(Html.fromHtml(subTitle))

            }

        } else if (requestCode == 2 && data != null) {
            // Get the Uri of the selected file
            val uri = data.data
            if (uri != null) {
                pdfUri = uri
            }
        }
    }

    /**
     * Uploads the picked image, then saves the model with its download URL. The name is the
     * existing id, or for a new record "CAT_" plus a timestamp with underscores
     * (day_month_year_hour_minute_second), so the file name also becomes the document id.
     */
    fun uploadThumbnail(thumbName: String?) {
        if (pdfUri != null) {
            //upload file
            var finame = thumbName
            if (finame.isNullOrBlank()) {
                //generate New
                finame = "CAT_" + DateUtil.formatNow("dd_MMM_yyyy_HH_mm_ss")
            }

            showLoader()

            // Every thumbnail shares this folder, keyed only by name.
            val path = "study_material/images/cat_thumb/" + finame
            val thumbRef = storageRef.child(path)

            // The picked image is converted to bytes by compressImage before upload rather than
            // sent as the raw file.
            var uploadTask = thumbRef.putBytes(
                AppUtils2.compressImage(pdfUri!!, applicationContext, 400, 90)
            )

            // The continuation turns the upload into a download-URL task. A failed upload rethrows
            // its exception, so onComplete sees an unsuccessful task and the loader is hidden in
            // both branches.
            uploadTask.continueWithTask(GetDownloadUrlContinuation(thumbRef)).addOnCompleteListener(
                object : OnCompleteListener<Uri> {
                    override fun onComplete(task: Task<Uri>) {

                        if (task.isSuccessful) {
                            val downloadUrl = task.result
                            showMessage("Uploading Success" + downloadUrl)
                            // The URL is turned into a string by concatenating it with an empty
                            // string before being stored.
                            saveCategory("" + downloadUrl, finame)
                        } else {
                            showMessage("Uploading Failed" + task.exception)
                        }

                        hideLoader()

                    }
                }
            )
        } else {
            showMessage("Select PDF TO Upload")
        }
    }


    /**
     * Used for the Cancel button; AlertDialog dismisses itself on button clicks, so no action is
     * needed.
     */
    class NoOpClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Nothing happens when clicked
        }
    }

    /**
     * Validates and builds the model, then hands it to saveToFirestore. The order field must parse
     * as an Int: "3" gives 3, while "" or "3.5" throws NumberFormatException, which is caught to
     * show a message and stop the save.
     */
    private fun saveCategory(thumbUrl: String?, finame: String?) {

        val editText = findViewById<AppCompatEditText>(ViewIds.inputOrderBy)

        try {

            if (subTitle.isBlank()) {
                showMessage("Text is Empty")
                return
            }

            // The timestamp is taken at save time, so editing also refreshes it.
            val today = DateUtil.formatNow("dd-MMM-yyyy-hh-mm-ss")
            val isEnable = findViewById<Switch>(ViewIds.switchEnable).isChecked


            val category = PdfCatModel(subTitle, thumbUrl, today, finame, selectedSetId, isEnable, editText.text.toString().toInt())

            saveToFirestore(category)

        } catch (ex: NumberFormatException) {

            showMessage("Order By Must Be a Valid Number")


        }
    }

    private fun deleteCategory() {

        // Without an existing model there is no document to delete.
        val id = categoryModel?.id ?: return

        showLoader()
        val categoryRef = FirebaseFirestore.getInstance()       // get a global Firestore instance
            .collection(root)
            .document(setId)
            .collection("category")
            .document(id)            // the doc you want to delete

        // The screen closes only on success; on failure the user stays to retry.
        categoryRef.delete().addOnSuccessListener(OnSuccessListener {
            Toast
                .makeText(this@AddPDFCatActivity, "Your PDF Delete Successfully", Toast.LENGTH_SHORT)
                .show()
            hideLoader()
            finish()
        })

            .addOnFailureListener(OnFailureListener { ex ->
                Toast.makeText(this@AddPDFCatActivity, "Fail" + ex.localizedMessage, Toast.LENGTH_SHORT).show()
                hideLoader()

            })
    }

    /**
     * Writes the model and closes the screen on success. The loader shown here is hidden on both
     * outcomes.
     */
    private fun saveToFirestore(category: PdfCatModel) {

        showLoader()


        // The path is {root}/{setId}/category/{id}. set replaces the whole document, so
        // an edit overwrites every field.
        val saveTask = FirebaseFirestore
            .getInstance()
            .collection(root)
            .document(setId)
            .collection("category")
            .document(category.id)
            .set(category)

        // Void? is needed because set completes without a value.
        saveTask.addOnSuccessListener(OnSuccessListener<Void?> {
            Toast
                .makeText(this@AddPDFCatActivity, "Your Set Data Saved Successfully", Toast.LENGTH_SHORT)
                .show()
            hideLoader()
            finish()
        })

            .addOnFailureListener(OnFailureListener { ex ->
                Toast.makeText(this@AddPDFCatActivity, "Fail" + ex.localizedMessage, Toast.LENGTH_SHORT).show()
                hideLoader()

            })  // Handle any errors


    }

    /**
     * Fills the form from the edited model. subTitle is seeded from the stored HTML so an
     * untouched subtitle still passes the blank check in saveCategory.
     */
    private fun populateFields() {

        findViewById<TextInputEditText>(ViewIds.inputPdfSubTitle).setText(Html.fromHtml(categoryModel?.title))

        subTitle = categoryModel!!.title!!

        findViewById<Switch>(ViewIds.switchEnable).isChecked = categoryModel!!.isEnabled!!

        findViewById<TextInputEditText>(ViewIds.inputOrderBy).setText("" + categoryModel?.orderBy)


    }


    /**
     * Fetches test sets for this app's packageName from the REST API, then fills the spinner and,
     * in edit mode, selects the saved link.
     */
    private fun loadTestSets() {
        showLoader()
        val apiInterface = ApiClient2.getClient().create(ApiService::class.java)
        val call = apiInterface.getTestSets(packageName)

        call.enqueue(object : Callback<TestSetsModel> {
            override fun onResponse(call: Call<TestSetsModel>, response: Response<TestSetsModel>) {
                // Treated as success only when the HTTP code is 200 and the body's success flag is
                // true.
                if (response.code() == 200 && response.body()?.success != null && response.body()!!.success!!) {
                    if (response.body()?.data != null && response.body()?.data!!.isNotEmpty()) {
                        setDataList = response.body()!!.data!!
                        val sampleTest = SetsDataTest()
                        sampleTest.name="No Test Series Link"
                        sampleTest.id=0
                        sampleTest.price="0"
                        // The placeholder goes first, so position 0 always means no link and the
                        // server items shift up by one.
                        setDataList.add(0, sampleTest)
                        populateTestSpinner()

                        //set selected test

                        if (categoryModel != null) {
                            // Selects the entry whose id matches the saved testSetId. A saved 0
                            // matches the placeholder at index 0.
                            for (i in setDataList.indices) {
                                if (setDataList[i].id == categoryModel!!.testSetId) {
                                    findViewById<Spinner>(ViewIds.spinnerTest).setSelection(i)
                                }
                            }
                        }
                    } else {
                        showMessage("Unable To Load Set Test Data From Server")
                    }
                } else {
                    showMessage("Unable To Load Set Test Data From Server")
                }
                hideLoader()
            }

            // A network failure only hides the loader, leaving the spinner empty.
            override fun onFailure(call: Call<TestSetsModel>, t: Throwable) {
                hideLoader()
            }
        })

    }

    private fun populateTestSpinner() {
        if (setDataList.isNotEmpty()) {
            // ArrayAdapter shows each item's toString() in the rows.
            val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, setDataList)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            findViewById<Spinner>(ViewIds.spinnerTest).adapter = adapter
        } else {
            showMessage("No Test Data Found!")
        }
    }


    /**
     * Asks for confirmation before deleting; only Delete calls deleteCategory.
     */
    private fun showDeleteDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        builder.setTitle("Delete This PDF")

        builder.setMessage("Are You Want To Sure Delete This PDF Data?")

        builder.setPositiveButton("Delete") { dialog, which -> deleteCategory() }

        // Set Cancel Button on Dialog Box
        builder.setNegativeButton("Cancel", NoOpClickListener())

        // Create the alert dialog and show it
        val alertDialog = builder.create()
        alertDialog.show()
    }

    // Custom continuation class to get the download URL
    private class GetDownloadUrlContinuation(private val reference: StorageReference) :
        Continuation<UploadTask.TaskSnapshot, Task<Uri>> {
        /**
         * Continuation step: passes through a failure by throwing, otherwise returns the file's
         * download URL task.
         */
        @Throws(Exception::class)
        override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri> {
            if (!task.isSuccessful) {
                task.exception?.let { throw it }
            }
            // Return download URL
            return reference.downloadUrl
        }
    }
}
