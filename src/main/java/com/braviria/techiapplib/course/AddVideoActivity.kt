/*
 * Lets an admin create, edit or delete one video document in Firestore at
 * data_live_class/{setId}/category/{categoryId}/video_data/{videoId}, and can push a notification
 * after a save. onCreate reads the set and category ids and an optional VideoModel from the
 * intent. A model with a videoId fills the form and shows the delete icon. The submit button
 * validates the form, builds a VideoModel and passes it to saveVideo; a successful save either
 * finishes or hands off to sendNotification, which finishes whatever the outcome. Deletion runs
 * only through the confirmation dialog into deleteVideo, and setId and categoryId are shared by
 * every Firestore path.
 */
package com.braviria.techiapplib.course

import android.content.Intent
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
import com.braviria.techiapplib.models.ResponseSendNotification
import com.braviria.techiapplib.models.pdf.VideoModel
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.DateUtil
import com.braviria.techiapplib.network.ApiClient2
import com.braviria.techiapplib.network.ApiService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddVideoActivity : BaseActivity() {

    private val firestore = Firebase.firestore
    private lateinit var storage: FirebaseStorage

    /**
     * The model being edited, or null for a new video; its videoId decides whether submit
     * overwrites an existing document or creates a new one.
     */
    private var video: VideoModel? = null
    /**
     * Empty until onCreate copies the "SET_ID" extra; it names the parent document in both
     * Firestore paths and is also sent with the notification.
     */
    private var setId: String = ""
    private var categoryId: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2 -> {
                if (data != null) {
                    val fileUri = data.data
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_admin_add_video)
        // Non-admin users get the activity closed at once.
        if (!AppUtils2.isAdmin) {
            finish()
        }

        storage = FirebaseStorage.getInstance()
        storage.reference

        setupSubmitButton()

        setId = intent.getStringExtra("SET_ID") ?: ""
        categoryId = intent.getStringExtra("CAT_ID") ?: ""

        // The free switch can be toggled only when the IS_PAID extra is true or missing, since the
        // default is true.
        findViewById<Switch>(ViewIds.switchFree).isEnabled = intent.getBooleanExtra("IS_PAID", true)

        if (setId.isBlank() || categoryId.isBlank()) {
            makeToast("Unable to get Data")
            finish()
        }

        video = intent.getParcelableExtra("VIDEO_MODEL")
        // A passed model counts as existing only when its videoId is non-null; only then is the
        // form filled and deletion offered.
        if (video?.videoId != null) {
            populateFields()
            findViewById<ImageView>(ViewIds.ivDelete).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener {
                showDeleteDialog()
            }
        } else {
            findViewById<ImageView>(ViewIds.ivDelete).visibility = View.GONE
        }

        // The notification text field is visible only while this switch is on, and submitVideo
        // demands text in it in that case.
        findViewById<Switch>(ViewIds.switchNotification).setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<TextInputEditText>(ViewIds.inputNotificationText).visibility =
                if (isChecked) View.VISIBLE else View.GONE
        }

    }

    /**
     * Deletion happens only from the positive button; Cancel uses CancelClickListener, which does
     * nothing, so the dialog simply dismisses.
     */
    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Delete This Video")
        builder.setMessage("Are You Want To Sure Delete This Video Data?")

        // Set up the buttons
        builder.setPositiveButton(
            "Delete"
        ) { dialog, which -> deleteVideo() }
        builder.setNegativeButton(
            "Cancel",
            CancelClickListener
        )

        val alert = builder.create()
        alert.show()
    }

    /**
     * Removes the document named by the loaded video's id and does nothing if there is no id;
     * success closes the screen, while failure keeps it open so the user can try again.
     */
    private fun deleteVideo() {
        val videoId = video?.videoId
        if (videoId != null) {
            showProgress()
            firestore.collection("data_live_class")
                .document(setId).collection("category")
                .document(categoryId).collection("video_data")
                .document(videoId)
                .delete()

                .addOnSuccessListener {
                    Toast.makeText(this, "Your Video Delete Successfully", Toast.LENGTH_SHORT).show()
                    hideProgress()
                    finish()
                }
                .addOnFailureListener {
                    Toast.makeText(this, "Fail" + it.localizedMessage, Toast.LENGTH_SHORT).show()
                    hideProgress()
                }

        }

    }

    fun setupSubmitButton() {
        findViewById<Button>(ViewIds.btnAddPdf).setOnClickListener {
            // A new video passes "", so submitVideo generates an id; an edit passes the existing
            // id, so the save lands on the same document.
            submitVideo(if (video == null) "" else video!!.videoId!!)
        }
    }

    fun submitVideo(videoId: String) {
        val title = findViewById<TextInputEditText>(ViewIds.inputVideoTitle).text.toString()
        val description = findViewById<TextInputEditText>(ViewIds.inputVideoDesc).text.toString()
        val videoLink =
            findViewById<TextInputEditText>(ViewIds.inputVideoURL).text.toString()

        // A new video gets an id built from the current time
        val resolvedVideoId = if (videoId.isBlank()) "VIDEO_" + DateUtil.formatNow("dd-MMM-yyyy-HH-mm-ss") else videoId

        // Checks run in order and the first failure toasts and returns: title, then description,
        // then notification text only when that switch is on; the video link is not checked.
        when {
            title.isBlank() -> {
                makeToast("Fill The Title")
                return
            }

            description.isBlank() -> {
                makeToast("Fill The Video Desc")
                return
            }

            findViewById<Switch>(ViewIds.switchNotification).isChecked -> {
                val notificationMsg = findViewById<TextInputEditText>(ViewIds.inputNotificationText).text.toString().trim()
                if (notificationMsg.isBlank()) {
                    makeToast("Fill The Notification Message Or Disable Notification")
                    return
                }
            }
        }

        // toInt throws NumberFormatException for blank, non-numeric or out-of-Int-range text such
        // as "" or "1a"; the catch then saves nothing, while "5" becomes order 5.
        try {
            saveVideo (VideoModel(
                title,
                description,
                videoLink,
                DateUtil.formatNow("dd-MMM-yyyy-hh-mm-ss"),
                resolvedVideoId,
                findViewById<Switch>(ViewIds.switchLive).isChecked,
                findViewById<Switch>(ViewIds.switchEnable).isChecked,
                findViewById<Switch>(ViewIds.switchFree).isChecked,
                findViewById<TextInputEditText>(ViewIds.inputOrderBy).text.toString().toInt()
            ))
        } catch (e: NumberFormatException) {
            makeToast("Order By Must Be a Valid Number")
        }

    }

    /**
     * Uses set, so saving under an existing id replaces the whole document; the id is never blank
     * here because submitVideo resolves it first.
     */
    private fun saveVideo(video: VideoModel) {
        showProgress()
        firestore.collection("data_live_class")
            .document(setId).collection("category")
            .document(categoryId).collection("video_data")
            .document(video.videoId!!)
            .set(video)

            .addOnSuccessListener {
                Toast.makeText(this, "Your Video Saved Successfully", Toast.LENGTH_SHORT).show()
                hideProgress()

                // The switch is read when the write completes, not when submit was pressed.
                if (findViewById<Switch>(ViewIds.switchNotification).isChecked) {
                    sendNotification()
                } else {
                    finish()
                }

            }
            .addOnFailureListener {
                Toast.makeText(this, "Fail" + it.localizedMessage, Toast.LENGTH_SHORT).show()
                hideProgress()
            }
    }

    /**
     * Sends the package name, setId, the fixed title "New Video", the notification text (read
     * again and not trimmed), the video URL, and "1" or "0" for the live switch.
     */
    private fun sendNotification() {
        showProgress()
        val apiService = ApiClient2.getClient().create(ApiService::class.java)

        apiService.sendNotification(
            packageName,
            setId,
            "New Video",
            findViewById<TextInputEditText>(ViewIds.inputNotificationText).text.toString(),
            findViewById<TextInputEditText>(ViewIds.inputVideoURL).text.toString(),
            if (findViewById<Switch>(ViewIds.switchLive).isChecked) "1" else "0"
        )
            .enqueue(object : Callback<ResponseSendNotification> {
                override fun onResponse(
                    call: Call<ResponseSendNotification>,
                    response: Response<ResponseSendNotification>
                ) {
                    hideProgress()
                    // Success needs both an HTTP success and a non-blank messageId in the body, so
                    // a null body counts as failure; every outcome finishes, and the saved video
                    // stays saved either way.
                    if (response.isSuccessful && !response.body()?.messageId.isNullOrBlank()) {
                        makeToast("Notification Sending Success")
                    } else {
                        makeToast("FAIL : Notification Sending Fail")
                    }
                    finish()
                }

                override fun onFailure(call: Call<ResponseSendNotification>, t: Throwable) {
                    hideProgress()
                    makeToast("ERROR : Notification Sending Fail")
                    finish()
                }

            })
    }

    /**
     * Mirrors submit: the description field shows subTitle and the link field shows
     * youtubeVideoId; the three switch values must be non-null or the assertions throw.
     */
    fun populateFields() {
        findViewById<TextInputEditText>(ViewIds.inputVideoTitle).setText(video?.title)

        findViewById<TextInputEditText>(ViewIds.inputVideoDesc).setText(video?.subTitle)

        findViewById<TextInputEditText>(ViewIds.inputVideoURL).setText(video?.youtubeVideoId)

        // This sets the free switch even when IS_PAID has disabled it, because isEnabled only
        // blocks the user from toggling it.
        findViewById<Switch>(ViewIds.switchFree).isChecked = video?.isFree!!

        findViewById<Switch>(ViewIds.switchEnable).isChecked = video?.isEnabled!!

        findViewById<Switch>(ViewIds.switchLive).isChecked = video?.isLiveVideo!!

        findViewById<TextInputEditText>(ViewIds.inputOrderBy).setText(video?.orderBy.toString())

    }

}
