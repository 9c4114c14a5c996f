/*
 * Shows an ordered list of banners from the Firestore collection "data_selections_banner" in a
 * RecyclerView, and keeps a JSON copy in shared preferences so a saved list can appear before or
 * without a network reply. onCreateView inflates the root view and starts the fetch only when no
 * view or adapter is kept. onViewCreated then fills the list from the saved copy if it is still
 * empty. Both paths write into the same banners list and call setupRecyclerView, which builds the
 * adapter once and afterwards only notifies it.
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
import com.google.firebase.ktx.Firebase
import com.google.firebase.firestore.ktx.firestore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.admin.AdminHomeBannerActivity
import com.braviria.techiapplib.admin.BannerAdminAdapter
import com.braviria.techiapplib.models.admin.HomeBannerModel
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.PrefManager
import java.util.ArrayList

class OurSelectionsFragment : Fragment() {

    var banners : ArrayList<HomeBannerModel>? = null
    private var adapter : BannerAdminAdapter? = null
    private var rootView : View? = null
    private lateinit var sharedPrefManager: PrefManager
    private val firestore = Firebase.firestore
    val gson = Gson()

    private fun loadBannersFromPrefs(){
        if(!sharedPrefManager.getOfflineSelectionsBanners().isNullOrBlank()){
            // The saved copy is read only while the list is empty, so it never replaces banners
            // already fetched from Firestore.
            if(banners.isNullOrEmpty()) {
                val type = object : TypeToken<ArrayList<HomeBannerModel>>() {}.type
                val mBanners = gson.fromJson<ArrayList<HomeBannerModel>>(sharedPrefManager.getOfflineSelectionsBanners(),type)
                if(!mBanners.isNullOrEmpty()){
                    if(banners == null){
                        banners = ArrayList()
                    }
                    // Clearing and refilling keeps the same list object that the adapter was built
                    // with, so notifyDataSetChanged sees the new items.
                    banners?.clear()
                    banners?.addAll(mBanners)
                    setupRecyclerView()
                }
            }
        }
    }

    private fun fetchBanners(){
        firestore.collection("data_selections_banner")
            .orderBy("orderBy")
            .get()
            .addOnSuccessListener {
                // An empty or missing result leaves both the current list and the saved JSON
                // unchanged.
                if (it != null && !it.isEmpty){
                    val mBanner = it.toObjects(HomeBannerModel::class.java)
                    if(banners == null){
                        banners = ArrayList()
                    }
                    banners?.clear()
                    banners?.addAll(mBanner)
                    //save to shared preference
                    val jsonBanners = gson.toJson(banners)
                    // The saved copy is replaced only after a non-empty fetch, so it holds the
                    // last server list in orderBy order.
                    sharedPrefManager.setOfflineSelectionsBanners(jsonBanners)
                    setupRecyclerView()
                }
            }.addOnFailureListener { e -> e.printStackTrace() }
    }

    private fun setupRecyclerView(){
        if (banners != null){
            // The first call builds the adapter around the banners list and attaches it to
            // rootView. Later calls only refresh it.
            if(adapter == null){
                adapter = BannerAdminAdapter(banners!!, false, object : BannerAdminAdapter.OnBannerEditListener{
                    override fun onEditClick(model: HomeBannerModel) {
                        // Edit clicks open the admin screen only when AppUtils2.isAdmin is true.
                        // For other users they do nothing.
                        if (AppUtils2.isAdmin) {
                            val intent = Intent(activity, AdminHomeBannerActivity::class.java)
                            intent.putExtra("Home_Banner", model)
                            startActivity(intent)
                        }
                    }
                })
                val layoutManager = LinearLayoutManager(activity)
                val rvBanners = rootView?.findViewById<RecyclerView>(ViewIds.recyclerViewHome)
                rvBanners?.layoutManager = layoutManager
                rvBanners?.adapter = adapter
            }else{
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView and onViewCreated, so the PrefManager exists before
        // they read or write the saved copy.
        sharedPrefManager = PrefManager(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // When both the view and the adapter are kept, the same root view is returned and no new
        // fetch starts.
        if(rootView == null || adapter == null){
            rootView = inflater.inflate(LayoutIds.fragment_home, container, false)
            fetchBanners()
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping both forces the next onCreateView to inflate a new view and fetch again.
        this.rootView = null
        this.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadBannersFromPrefs()
    }
}
