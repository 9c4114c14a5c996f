/*
 * Shows a list of demo videos read from the Firestore collection data_demo_videos, sorted by its
 * orderBy field. onCreate wires the toolbar buttons first, then loadVideos runs the query while a
 * shimmer placeholder is visible. A successful, non-empty result refills videoList and hands it to
 * setupRecycler, which builds the RecyclerView adapter once and only refreshes it after that.
 * Tapping a row opens one of two player screens. Admins also get an add button and an edit action,
 * and both open AdminVideoHomeActivity with IS_DEMO set to true.
 */
package com.braviria.techiapplib.demoVideos

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.admin.videos.AdminVideoHomeActivity
import com.braviria.techiapplib.admin.videos.VideosAdapter
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import com.braviria.techiapplib.models.admin.HomeVideoModel
import com.braviria.techiapplib.util.AppUtils2

class DemoVideosMainActivity : BaseActivity() {

    /**
     * Created on the first successful load and reused after that; each later load replaces its
     * contents in place.
     */
    private var videoList: ArrayList<HomeVideoModel>? = null
    private var adapter: VideosAdapter? = null
    private val db = Firebase.firestore

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(LayoutIds.activity_demo_videos_main)
        setupButtons()
        loadVideos()
    }

    private fun loadVideos() {
        findViewById<com.facebook.shimmer.ShimmerFrameLayout>(ViewIds.shimmer_view_container).startShimmer()
        findViewById<com.facebook.shimmer.ShimmerFrameLayout>(ViewIds.shimmer_view_container).setVisibility(View.VISIBLE)

        // orderBy with no direction sorts ascending. Both the success and the failure listener
        // stop and hide the shimmer, so it is cleared however the query ends.
        db.collection("data_demo_videos")
                .orderBy("orderBy")
                .get()
                .addOnSuccessListener { documents ->
                    if (documents != null && !documents.isEmpty()) {
                        val homeVideos = documents.toObjects(HomeVideoModel::class.java)
                        if (videoList == null) {
                            videoList = ArrayList()
                        }
                        // Clearing and refilling keeps the same ArrayList instance that
                        // setupRecycler passed to the adapter the first time, rather than
                        // assigning a new list.
                        videoList?.clear()
                        videoList?.addAll(homeVideos)
                        setupRecycler()
                    } else {
                        // Reached both for a null result and for a query that matched no
                        // documents; the recycler is left as it was.
                        showMessage("No Data Found!")
                    }
                    findViewById<com.facebook.shimmer.ShimmerFrameLayout>(ViewIds.shimmer_view_container).stopShimmer()
                    findViewById<com.facebook.shimmer.ShimmerFrameLayout>(ViewIds.shimmer_view_container).setVisibility(View.GONE)
                }
                .addOnFailureListener { e ->
                    e.stackTrace
                    findViewById<com.facebook.shimmer.ShimmerFrameLayout>(ViewIds.shimmer_view_container).stopShimmer()
                    findViewById<com.facebook.shimmer.ShimmerFrameLayout>(ViewIds.shimmer_view_container).setVisibility(View.GONE)
                }
    }

    private fun setupButtons() {
        // The admin flag is read only once, here, so the add button's visibility matches the
        // flag's value when the screen was created.
        if (AppUtils2.isAdmin) {
            findViewById<ImageView>(ViewIds.ivAdd).setVisibility(View.VISIBLE)
            findViewById<ImageView>(ViewIds.ivAdd).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@DemoVideosMainActivity, AdminVideoHomeActivity::class.java)
                    intent.putExtra("IS_DEMO", true)
                    startActivity(intent)
                }
            })
        } else {
            findViewById<ImageView>(ViewIds.ivAdd).setVisibility(View.GONE)
        }
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    private fun setupRecycler() {
        // Does nothing until videoList exists; loadVideos creates it before calling this.
        val videos = videoList ?: return
        // The adapter and layout manager are created only on the first call. Later calls only call
        // notifyDataSetChanged and do not pass videoList to the adapter again.
        if (adapter == null) {
            adapter = VideosAdapter(videos, AppUtils2.isAdmin, object : VideosAdapter.OnVideoActionListener {
                override fun onEditClick(model: HomeVideoModel) {
                    // The admin flag is checked again when the row is tapped, in addition to the
                    // flag given to the adapter when it was built.
                    if (AppUtils2.isAdmin) {
                        val intent = Intent(this@DemoVideosMainActivity.applicationContext, AdminVideoHomeActivity::class.java)
                        intent.putExtra("Home_Banner", model)
                        intent.putExtra("IS_DEMO", true)
                        startActivity(intent)
                    }
                }

                override fun onItemClick(video: HomeVideoModel) {
                    // Live videos open YoutubePlayerActivityOldJSLib and all others open
                    // YoutubePlayerActivityExo; both screens receive the video id and the live
                    // flag as extras.
                    val intent = Intent(this@DemoVideosMainActivity.applicationContext,
                            if (video.isLiveVideo) YoutubePlayerActivityOldJSLib::class.java else YoutubePlayerActivityExo::class.java)
                    intent.putExtra("VIDEO_ID", video.videoId)
                    intent.putExtra("IS_LIVE", video.isLiveVideo)
                    startActivity(intent)
                }
            })
            val layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(ViewIds.recycler_view_demo_videos).layoutManager = layoutManager
            findViewById<RecyclerView>(ViewIds.recycler_view_demo_videos).adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    fun setVideoList(list: ArrayList<HomeVideoModel>?) {
        videoList = list
    }

    fun getVideoList(): ArrayList<HomeVideoModel>? {
        return videoList
    }
}
