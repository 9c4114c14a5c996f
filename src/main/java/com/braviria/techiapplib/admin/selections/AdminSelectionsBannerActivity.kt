/*
 * Lets an admin create, edit or delete one banner document in a Firestore collection whose image
 * is kept in Firebase Storage. onCreate reads any banner passed in, bindModel fills the form from
 * it, and Add either saves at once with the stored image URL or first uploads a newly picked image
 * and saves with its download URL. The title HTML and the picked image arrive through
 * onActivityResult and wait in fields until Add is pressed. Saving or deleting closes the screen
 * on success.
 */
package com.braviria.techiapplib.admin.selections

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.R
import com.braviria.techiapplib.htmlEdiotr.BraviRiaHtmlEditorActivity
import com.braviria.techiapplib.models.admin.HomeBannerModel
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.DateUtil

open class AdminSelectionsBannerActivity : BaseActivity() {
    /** The collection saved to and deleted from; the home banner screen names its own. */
    protected open val bannerCollection = "data_selections_banner"
    private lateinit var storage: FirebaseStorage
    private lateinit var storageRef: StorageReference
    /**
     * Banner being edited, read from the "Home_Banner" extra; null means a new banner, which also
     * makes delete do nothing.
     */
    private var bannerModel: HomeBannerModel? = null

    /**
     * Image picked on this screen; while null, Add on an existing banner reuses its stored
     * imageSrc.
     */
    private var imageUri: Uri? = null
    /**
     * Raw HTML of the title; inputTitle only shows its rendered text, so this field, not the text
     * box, is what gets saved.
     */
    private var titleHtml = ""

    /**
     * Writes the whole model with set under its id, replacing any document already there, and
     * closes the screen on success; a model with a null id is not written.
     */
    private fun saveBanner(model: HomeBannerModel) {
        showProgress()
        val id = model.id
        if (id != null) {
            FirebaseFirestore.getInstance()
                .collection(bannerCollection)
                .document(id)
                .set(model)
                .addOnSuccessListener {
                    Toast.makeText(
                        this@AdminSelectionsBannerActivity,
                        "Your Set Data Saved Successfully",
                        Toast.LENGTH_SHORT
                    ).show()
                    hideProgress()
                    finish()
                }.addOnFailureListener {
                    Toast.makeText(
                        this@AdminSelectionsBannerActivity, "Fail" + it.localizedMessage,
                        Toast.LENGTH_SHORT
                    ).show()
                    hideProgress()
                }
        }
    }

    /**
     * Checks the title, then the image URL, then parses the index, and shows the first error
     * found; only when all pass is a model built and saved. For example "3" gives orderBy 3, while
     * "" or "3a" makes toInt throw and shows the order-by message with nothing saved.
     */
    private fun validateAndSave(
        thumbName: String, titleHtml: String, offerTitle: String,
        imageSrc: String, indexStr: String
    ) {
        try {
            val errorTxt: String
            if (titleHtml.isBlank()) {
                errorTxt = "title is blank"
            } else if (imageSrc.isBlank()) {
                errorTxt = "Image URL is blank"
            } else {
                try {

                    val btnEnable: Switch = findViewById<Switch>(R.id.switchEnable)
                    val enabled = btnEnable.isChecked
                    val orderBy = indexStr.toInt()
                    val model = HomeBannerModel(
                        id = thumbName,
                        titleHtml = titleHtml,
                        offerTitle = offerTitle,
                        imageSrc = imageSrc,
                        enabled = enabled,
                        orderBy = orderBy
                    )

                    saveBanner(model)
                    return
                } catch (e: NumberFormatException) {
                    errorTxt = "Order By Must Be a Valid Number"
                }
            }
            showMessage(errorTxt)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Compresses the picked image, stores it, then chains UploadResultContinuation so the listener
     * receives the download URL for validateAndSave. The storage name is also the Firestore id: a
     * new banner gets "CAT_" plus the current time from DateUtil.formatNow, while an existing
     * banner keeps its id, so its image and document are overwritten. With no picked image only a
     * prompt is shown.
     */
    private fun uploadBanner(bannerId: String?) {
        imageUri?.let { uri ->
            val thumbName = if (bannerId.isNullOrBlank()) {
                "CAT_" + DateUtil.formatNow("dd_MMM_yyyy_hh_mm_ss")
            } else {
                bannerId
            }
            showProgress()
            val imagesRef: StorageReference = storageRef
                .child("study_material/images/home_images_banner/" + thumbName)
            val urlTask = imagesRef.putBytes(AppUtils2.compressImage(uri, applicationContext, 1200, 100))
                .continueWithTask(UploadResultContinuation(imagesRef))
            urlTask.addOnCompleteListener { task ->
                hideProgress()
                if (task.isSuccessful) {
                    val webUri = task.result
                    showMessage("Uploading Success" + webUri)
                    // On this path the image is already stored before the index is validated, so
                    // an invalid index leaves the upload in place but writes no document.
                    validateAndSave(
                        thumbName,
                        titleHtml,
                        "${findViewById<TextInputEditText>(R.id.inputOffer).text}",
                        "$webUri",
                        "${findViewById<TextInputEditText>(R.id.inputIndex).text}"
                    )
                } else {
                    showMessage("Uploading Failed" + task.exception.toString())
                }
            }.addOnFailureListener {
                showMessage("Uploading Failed" + it.toString())
            }
        } ?: showMessage("Select IMAGE TO Upload")
    }

    /**
     * Deletes only the Firestore document of the banner being edited and closes on success; with
     * no banner or no id nothing happens.
     */
    private fun deleteBanner() {
        bannerModel?.let { model ->
            model.id?.let { id ->
                showProgress()
                FirebaseFirestore.getInstance()
                    .collection(bannerCollection)
                    .document(id)
                    .delete()
                    .addOnSuccessListener {
                        Toast.makeText(
                            this@AdminSelectionsBannerActivity,
                            " Deleted Successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                        hideProgress()
                        finish()
                    }.addOnFailureListener {
                        Toast.makeText(
                            this@AdminSelectionsBannerActivity, "Fail" + it.localizedMessage,
                            Toast.LENGTH_SHORT
                        ).show()
                        hideProgress()
                    }
            }
        }
    }

    /**
     * Fills the form for editing: the raw HTML goes to titleHtml and its rendered text to
     * inputTitle, and the stored image is loaded into the thumbnail without setting imageUri.
     */
    private fun bindModel() {
        bannerModel?.let { model ->
            titleHtml = model.titleHtml!!
            findViewById<TextInputEditText>(R.id.inputOffer).setText(bannerModel?.offerTitle)
            findViewById<TextInputEditText>(R.id.inputTitle).setText(
                Html.fromHtml(
                    bannerModel?.titleHtml

                )
            )
            findViewById<TextInputEditText>(R.id.inputIndex)
                .setText("${bannerModel?.orderBy}")
            findViewById<Switch>(R.id.switchEnable).isChecked = model.enabled

            val requestManager = Glide.with(applicationContext)
            requestManager.load(bannerModel?.imageSrc)
                .into(findViewById<ImageView>(R.id.ivThumb))
        }
    }

    private fun isTitleNotBlank(): Boolean = titleHtml.trim().isNotEmpty()

    fun openImagePicker() {
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
            startActivityForResult(this, 2)
        }
    }

    /**
     * Code 1 is the HTML editor: only RESULT_OK with a non-blank "HTML_TXT" replaces the title, so
     * cancelling keeps the old one. Code 2 is the picker: any result carrying a URI becomes
     * imageUri and is previewed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val htmlText = data?.getStringExtra("HTML_TXT")
            htmlText?.let { htmlTxt: String ->
                if (htmlTxt.isNotEmpty() && htmlTxt.isNotBlank()) {
                    titleHtml = htmlTxt
                    findViewById<TextInputEditText>(R.id.inputTitle)
                        .setText(Html.fromHtml(htmlTxt))
                }
            }
        } else if (requestCode == 2 && data != null) {
            data.data?.let {
                imageUri = it
                Glide.with(applicationContext)
                    .load(it)
                    .into(
                        findViewById<ImageView>(R.id.ivThumb)
                    )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_banner)
        // Put there by ViewSelectionsBannerActivity.edit; the add button passes no extra, which
        // leaves this null.
        bannerModel = intent.getParcelableExtra("Home_Banner")


        if (!AppUtils2.isAdmin) {
            finish()
        }

        storage = FirebaseStorage.getInstance()
        storageRef = storage.reference

        findViewById<Button>(R.id.btnAdd).setOnClickListener {
            if (isTitleNotBlank()) {
                // Editing without a new image skips the upload and saves with the existing
                // imageSrc; a new banner, or any picked image, goes through uploadBanner.
                if (imageUri == null && !bannerModel?.imageSrc.isNullOrEmpty()) {
                    validateAndSave(
                        bannerModel?.id!!,
                        titleHtml,
                        "${findViewById<TextInputEditText>(R.id.inputOffer).text}",
                        bannerModel?.imageSrc!!,
                        "${findViewById<TextInputEditText>(R.id.inputIndex).text}"
                    )
                } else {
                    uploadBanner(bannerModel?.id)
                }
            }
        }

        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            deleteBanner()
        }

        findViewById<ImageView>(R.id.ivThumb).setOnClickListener {
            openImagePicker()
        }

        // Sends the current raw HTML so the editor starts from it; the result comes back under
        // code 1.
        findViewById<TextInputEditText>(R.id.inputTitle).setOnClickListener {
            Intent(applicationContext, BraviRiaHtmlEditorActivity::class.java).apply {
                putExtra("HTML_TXT", titleHtml)
                startActivityForResult(this, 1)
            }
        }
        bindModel()
    }
}
