/*
 * Shows home videos, or demo videos when IS_DEMO is set, in a RecyclerView sorted by the orderBy
 * field. loadVideos queries Firestore from onCreate and refills the shared videos list;
 * populateList creates the adapter on the first call and only notifies it after that. Tapping an
 * item opens a player, and edit or add opens AdminVideoHomeActivity with the same IS_DEMO flag.
 */
package com.braviria.techiapplib.admin.videos

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import com.braviria.techiapplib.models.admin.HomeVideoModel
import com.braviria.techiapplib.util.AppUtils

class ViewVideoHomeActivity : BaseActivity() {
    /**
     * The same list instance is handed to the adapter, so loadVideos clears and refills it in
     * place and the adapter sees the new rows.
     */
    private var videos: ArrayList<HomeVideoModel>? = null
    private var adapter: VideosAdapter? = null
    private var isDemo: Boolean=false
    private val firestore = Firebase.firestore

    /**
     * An empty or null result shows "No Data Found" and leaves any rows already loaded unchanged.
     */
    fun loadVideos(){
        firestore.collection(if(isDemo) "data_demo_videos" else "data_home_videos").
        orderBy("orderBy").
        get().
        addOnSuccessListener { result ->
            if(result!=null && (!result.isEmpty)){
                result.toObjects(HomeVideoModel::class.java).let{
                    // The list is created on the first load and reused on later loads.
                    if(videos==null){ videos = ArrayList()}
                    videos?.clear()
                    videos?.addAll(it)
                    populateList()
                }

            }else{
                //NO DATA
                showMessage("No Data Found")
            }
            hideProgress()
        }.addOnFailureListener { e->
            showMessage("Error :"+e.localizedMessage)
            hideProgress()
        }
    }

    private fun populateList(){
        videos?.let{
            // The adapter and layout manager are set up only once; later calls just redraw the
            // whole list.
            if(adapter==null){
                adapter= VideosAdapter(it, true, object : VideosAdapter.OnVideoActionListener{
                    override fun onItemClick(item: HomeVideoModel?) {
                        // Locked items play only when AppUtils.paymentDetails is non-empty;
                        // unlocked items always play.
                        if(item?.isLocked!!){
                            // locked content is only playable when payment details exist
                            if (AppUtils.paymentDetails.isNullOrEmpty()) {
                                showMessage("Content is locked for Students")
                                return
                            }
                        }
                            // Live videos open the OldJSLib player and all others open the Exo
                            // player; IS_LIVE also passes the flag on to the player.
                            val intent=Intent(applicationContext,
                                if(item.isLiveVideo!!)YoutubePlayerActivityOldJSLib::class.java
                                else YoutubePlayerActivityExo::class.java)
                            intent.putExtra("VIDEO_ID", item.videoId)

                            intent.putExtra("IS_LIVE", item.isLiveVideo!!)
                            startActivity(intent)
                    }
                    override fun onEditClick(item: HomeVideoModel?) {
                        val intent= Intent(applicationContext, AdminVideoHomeActivity::class.java)
                        // The edit screen reads the item from the "Home_Banner" extra, and IS_DEMO
                        // keeps edits on the collection this list shows.
                        intent.putExtra("Home_Banner",item)
                        intent.putExtra("IS_DEMO",isDemo)
                        startActivity(intent)
                    }

                })
                findViewById<RecyclerView>(ViewIds.listHomeBanner).layoutManager= LinearLayoutManager(applicationContext)
                findViewById<RecyclerView>(ViewIds.listHomeBanner).adapter= adapter
            }else{
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_add_home_banner)
        isDemo=intent.getBooleanExtra("IS_DEMO",false)
        // This activity calls loadVideos only here, so saves or deletes made on the edit screen
        // appear only after the list screen is created again.
        loadVideos()

        findViewById<ImageView>(ViewIds.ivAdd).setOnClickListener {
            // No "Home_Banner" extra is sent, so the edit screen opens in add mode.
            val intent= Intent(this, AdminVideoHomeActivity::class.java)
            intent.putExtra("IS_DEMO",isDemo)
            startActivity(intent)
        }

        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }
    }
}
