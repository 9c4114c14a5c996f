/*
 * Shows a list of home videos from the Firestore collection data_home_videos, using a JSON copy in
 * shared preferences to fill the list before the network answers. onCreateView starts the fetch
 * once per kept view, then onViewCreated loads the cached copy. Whichever arrives fills the one
 * videoList, which both paths clear and refill in place. setupRecyclerView builds the adapter on
 * the first fill and only notifies it afterwards, so the adapter keeps reading the same list
 * object. Item taps either open an admin editor or start a player activity; locked items are held
 * back when no payment details exist.
 */
package com.braviria.techiapplib.home.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.admin.videos.AdminVideoHomeActivity
import com.braviria.techiapplib.admin.videos.VideosAdapter
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import com.braviria.techiapplib.models.admin.HomeVideoModel
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.PrefManager

class HomeFragmentVideo : Fragment() {

    /**
     * Created in onCreate, before any view or Firestore callback reads or writes the cached JSON.
     */
    private lateinit var sharedPrefManager:PrefManager

    /**
     * This code creates the list once and afterwards only clears and refills it, because the
     * adapter holds this same instance.
     */
    var videoList: ArrayList<HomeVideoModel>? = null
    private var videoAdapter: VideosAdapter? = null
    val gson = Gson()
    /**
     * Kept across view recreation until onDetach, so a returning fragment reuses the inflated
     * layout and skips the refetch.
     */
    private var rootView: View? = null
    private val firestore: FirebaseFirestore = Firebase.firestore


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPrefManager= PrefManager(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates and fetches only when no view or adapter is kept; otherwise the earlier view,
        // already bound to its list, is returned as is.
        if (rootView==null||videoAdapter==null){
            // Inflate the layout for this fragment
            rootView=inflater.inflate(LayoutIds.fragment_home, container, false)
            // Load online data from Firestore
            loadOnlineVideos()
        }
        return rootView

    }

    /**
     * Runs after onCreateView, so the fetch is already in flight; the cached list shows only if
     * that fetch has not yet filled videoList.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show the cached videos until the online ones arrive
        offlineLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDetach() {
        super.onDetach()
        rootView=null
        videoAdapter=null

    }
    /**
     * Reads the collection sorted by its orderBy field. A null or empty result leaves the list and
     * the cached JSON untouched, so the last good copy stays on screen and in preferences.
     */
    private fun loadOnlineVideos(){
        firestore.collection("data_home_videos").orderBy("orderBy").get()
            .addOnSuccessListener {documents->
                if(documents != null && !documents.isEmpty){
                    val onlineVideos = documents.toObjects(HomeVideoModel::class.java)
                    if(videoList==null){
                        videoList=ArrayList()
                    }
                    // Cleared and refilled rather than reassigned, so the adapter built over this
                    // instance sees the new rows after notifyDataSetChanged.
                    videoList?.clear()
                    videoList?.addAll(onlineVideos)

                    // save videoList in shared pref
                    sharedPrefManager.setOfflineHomeVideos(gson.toJson(videoList))

                    // Builds the adapter on first data or refreshes it; the JSON saved just above
                    // is what a later offlineLoad reads.
                    setupRecyclerView()
                }

            }
            //todo check how to handle error better
            .addOnFailureListener { e -> e.printStackTrace() }

    }

    /**
     * Fills the list from cached JSON only while it is still empty, so a fetch that has already
     * finished is not overwritten by older data. A blank cache, or JSON that parses to null or an
     * empty list, leaves everything unchanged.
     */
    private fun offlineLoad() {
        // First, check if the JSON string exists in PrefManager and is not empty
        val jsonString = sharedPrefManager.getOfflineHomeVideos()
        if (jsonString.isNullOrBlank()){
            return
        }

        if (videoList.isNullOrEmpty()){
            // The TypeToken keeps the element type, so Gson yields HomeVideoModel items rather
            // than generic maps.
            val listType = object : TypeToken<ArrayList<HomeVideoModel>>() {}.type
            val loadedVideoList = gson.fromJson<ArrayList<HomeVideoModel>>(sharedPrefManager.getOfflineHomeVideos(), listType)

            if (loadedVideoList != null && loadedVideoList.isNotEmpty()) {

                if(videoList == null){
                    videoList = ArrayList()
                }
                videoList?.clear()
                videoList?.addAll(loadedVideoList)

                // Call your recycler view setup function
                setupRecyclerView()
            }
        }
    }

    /**
     * Does nothing while videoList is null. The RecyclerView is looked up on rootView, so the
     * layout must already be inflated when a callback reaches here.
     */
    private fun setupRecyclerView() {
        val videos = videoList ?: return

        if (videoAdapter == null){

            // The adapter keeps the videos reference from this first call; later refills of the
            // same list reach it through the else branch.
            videoAdapter = VideosAdapter(videos,false ,object : VideosAdapter.OnVideoActionListener{
                override fun onEditClick(video: HomeVideoModel?) {
                    // Edit taps open the admin screen with the tapped video as the Home_Banner
                    // extra only when AppUtils2.isAdmin is set; for anyone else they do nothing.
                    if (AppUtils2.isAdmin){
                        var intent=Intent(activity,AdminVideoHomeActivity::class.java)
                        intent.putExtra("Home_Banner",video)
                        startActivity(intent)
                    }


                }

                override fun onItemClick(video: HomeVideoModel?) {
                    // A locked video stops here with a message when AppUtils.paymentDetails is
                    // null or empty; an unlocked video, or a user with payment details, goes on to
                    // the player.
                    if (video?.isLocked!!){
                        if (AppUtils.paymentDetails.isNullOrEmpty()){
                            (activity as BaseActivity).showMessage("Content is locked for Students")
                            return
                        }
                    }

                    // isLiveVideo picks the player activity and is also passed on as IS_LIVE,
                    // together with the video id.
                    var playerClass:Class<*> = if (video.isLiveVideo)
                        YoutubePlayerActivityOldJSLib::class.java
                    else
                        YoutubePlayerActivityExo::class.java

                    val intent = Intent(activity,playerClass)
                    intent.putExtra("VIDEO_ID", video.videoId)
                    intent.putExtra("IS_LIVE", video.isLiveVideo)
                    startActivity(intent)

                }
            })

            val layoutManager = LinearLayoutManager(activity)
            rootView?.findViewById<RecyclerView>(ViewIds.recyclerViewHome)?.layoutManager = layoutManager
            rootView?.findViewById<RecyclerView>(ViewIds.recyclerViewHome)?.adapter = videoAdapter
        }else{
            videoAdapter?.notifyDataSetChanged()
        }
    }


}
