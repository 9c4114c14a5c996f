/*
 * Loads the videos of one category within one set from Firestore, sorted by their orderBy field,
 * and lists them in a RecyclerView. Tapping a row opens a dialog to play the video or edit it.
 * onCreate needs both SET_ID and CAT_ID extras. loadVideos runs from onCreate and again from
 * onResume, so the first start queries twice, and returning from AddVideoActivity shows any
 * change. Each load refills the shared listData in place, and setupRecyclerView builds the adapter
 * only once and afterwards just tells it to redraw.
 */
package com.braviria.techiapplib.course

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import com.braviria.techiapplib.models.pdf.VideoModel

class VideoListActivity : BaseActivity() {
    /**
     * Comes from the SET_ID extra and names the set document under data_live_class; the private
     * setter keeps changes inside this class.
     */
    var setId: String = ""
        private set
    var catId: String = ""
        private set
    /**
     * The instance created in onCreate is the one handed to VideoAdapter; loads clear and refill
     * it rather than assigning a new list.
     */
    lateinit var listData: ArrayList<VideoModel>
    private val db = Firebase.firestore
    /**
     * Stays null until the first successful load; setupRecyclerView uses it to choose between
     * building the adapter and notifying it.
     */
    private var adapter: VideoAdapter? = null


    private fun launchPlayer(videoId: String, isLive: Boolean) {
        // live videos are played with the JS player, the others with the Exo player
        val intent = Intent(
            applicationContext,
            if (isLive) YoutubePlayerActivityOldJSLib::class.java else YoutubePlayerActivityExo::class.java
        )
        // The player reads the YouTube id and the live flag from these extras.
        intent.putExtra("VIDEO_ID", videoId)
        intent.putExtra("IS_LIVE", isLive)
        startActivity(intent)
    }

    private fun showAdminOptions(model: VideoModel) {
        // The position of each option must match the which values checked below: 0 plays the video
        // and 1 edits it.
        val options = arrayOf("Open", "Edit")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Choose Admin Option")
        builder.setItems(options) { dialog, which ->
            if (which == 0) {
                launchPlayer(model.youtubeVideoId, model.isLiveVideo)
            } else if (which == 1) {
                editVideo(model)
            }
        }
        builder.create()
        builder.show()
    }

    private fun bindClickListeners() {

        // Calls super.onBackPressed directly from the back icon.
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { super.onBackPressed() }
        val ivAdd = findViewById<ImageView>(ViewIds.ivAdd)
        ivAdd.setOnClickListener {
            val intent = Intent(this, AddVideoActivity::class.java)
            // Sends no VIDEO_MODEL, so AddVideoActivity gets only the ids for a new video, unlike
            // editVideo.
            intent.putExtra("CAT_ID", catId)
            intent.putExtra("SET_ID", setId)
            startActivity(intent)
        }
    }

    /**
     * On the first call it creates the adapter and attaches a vertical LinearLayoutManager. Later
     * calls only notify, because listData was refilled in place; for example, a later load of 4
     * videos redraws the same adapter over the same list.
     */
    private fun setupRecyclerView() {
        val existing = adapter
        if (existing == null) {
            adapter = VideoAdapter(listData, object : VideoAdapter.VideoClickListener {
                override fun onVideoClick(model: VideoModel) {
                    showAdminOptions(model)
                }
            })
            val layoutManager = LinearLayoutManager(applicationContext)
            val recyclerView: RecyclerView = findViewById(ViewIds.recycler_view_pdf_set)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
        } else {
            existing.notifyDataSetChanged()
        }
    }


    fun editVideo(model: VideoModel) {
        val intent = Intent(this, AddVideoActivity::class.java)
        // The model travels with the same CAT_ID and SET_ID extras that the add button sends.
        intent.putExtra("VIDEO_MODEL", model)
        intent.putExtra("CAT_ID", catId)
        intent.putExtra("SET_ID", setId)
        startActivity(intent)
    }

    fun loadVideos() {
        showProgress()
        // Path: data_live_class/{setId}/category/{catId}/video_data, read once with get(), not as
        // a live listener.
        val ref = db.collection("data_live_class").document(setId)
            .collection("category").document(catId).collection("video_data")

        // Documents come back in ascending orderBy order. Each callback hides the progress that
        // was shown above.
        ref.orderBy("orderBy").get().addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
            override fun onSuccess(value: QuerySnapshot?) {
                if (value != null) {
                    // Maps each document to a VideoModel.
                    val data = value.toObjects(VideoModel::class.java)
                    if (listData == null) {
                        listData = ArrayList()
                    } else {
                        // Clearing before addAll makes the list hold only the latest result, so
                        // reloads from onResume don't stack duplicates.
                        listData.clear()
                    }
                    listData.addAll(data)
                    setupRecyclerView()
                } else {
                    // A null snapshot leaves the current list and adapter as they are.
                    showMessage("No Data Found")
                }
                hideProgress()
            }
        }).addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                showMessage("Error :" + e.localizedMessage)
                hideProgress()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_pdfset)
        listData = ArrayList()
        bindClickListeners()
        // The !! throws when an extra is absent; a present but blank value is caught by the check
        // below.
        setId = intent.getStringExtra("SET_ID")!!
        catId = intent.getStringExtra("CAT_ID")!!
        if (setId.isBlank() || catId.isBlank()) {
            showMessage("Unable to get Data")
            finish()
        } else {
            loadVideos()
        }
    }

    /**
     * Reloads each time the screen returns to the front, which picks up videos added or edited in
     * AddVideoActivity.
     */
    override fun onResume() {
        super.onResume()
        loadVideos()
    }
}
