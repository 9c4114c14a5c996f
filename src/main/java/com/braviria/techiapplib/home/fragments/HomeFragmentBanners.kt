/*
 * Shows home banners from the Firestore collection "data_home_banner", ordered by its "orderBy"
 * field, in a RecyclerView through BannerAdminAdapter, and keeps a JSON copy in PrefManager for
 * offline display. onCreateView starts the query when no view or adapter is kept, and
 * onViewCreated then fills the list from the cache if it is still empty. Both paths fill the same
 * banners list and call showBanners, which builds the adapter once over that list and afterwards
 * only notifies it. An edit click opens AdminHomeBannerActivity only when AppUtils2.isAdmin is
 * set.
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
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.admin.AdminHomeBannerActivity
import com.braviria.techiapplib.admin.BannerAdminAdapter
import com.braviria.techiapplib.models.admin.HomeBannerModel
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.PrefManager

class HomeFragmentBanners : Fragment() {
    /**
     * Once created, this list is only cleared and refilled, never reassigned, because the adapter
     * holds the same instance.
     */
    var banners: ArrayList<HomeBannerModel>? = null
    private var bannerAdapter: BannerAdminAdapter? = null
    private var rootView: View? = null
    private lateinit var sharedPrefManager: PrefManager
    private val firestore = Firebase.firestore
    val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPrefManager = PrefManager(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view and the adapter are kept until onDetach, so a restored view reuses them without
        // a new Firestore query.
        if (rootView == null || bannerAdapter == null) {
            rootView = inflater.inflate(LayoutIds.fragment_home, container, false)
            loadBannersFromFirestore()
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadCachedBanners()
    }

    // Shows the banners cached from the last Firestore load while the list is still empty
    private fun loadCachedBanners() {
        val cachedBanners = sharedPrefManager.getOfflineHomeBanners()
        // The cache is skipped when it is blank or when the list already has items, for example
        // when the Firestore result arrived first.
        if (!cachedBanners.isNullOrBlank() && (banners == null || banners?.isEmpty() == true)) {
            // The TypeToken gives Gson the HomeBannerModel element type, so the list holds model
            // objects rather than generic maps.
            val type = object : TypeToken<ArrayList<HomeBannerModel>>() {}.type
            val cachedList = gson.fromJson<ArrayList<HomeBannerModel>>(sharedPrefManager.getOfflineHomeBanners(), type)
            if (!cachedList.isNullOrEmpty()) {
                if (banners == null) {
                    banners = arrayListOf()
                }
                banners?.clear()
                banners?.addAll(cachedList)
                showBanners()
            }
        }
    }

    private fun loadBannersFromFirestore() {
        firestore.collection("data_home_banner").orderBy("orderBy")
                .get().addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                    override fun onSuccess(result: QuerySnapshot?) {
                        // A null or empty result, like a failed query, leaves both the list and
                        // the cache untouched, so any cached banners stay on screen.
                        if (result == null || result.isEmpty) {
                            return
                        }

                        val receivedBanners = result.toObjects(HomeBannerModel::class.java)
                        if (banners == null) {
                            banners = arrayListOf()
                        }
                        banners?.clear()
                        banners?.addAll(receivedBanners)

                        // This is the JSON that loadCachedBanners reads on the next view creation.
                        sharedPrefManager.setOfflineHomeBanners(gson.toJson(banners))
                        showBanners()
                    }
                }).addOnFailureListener { }
    }

    private fun showBanners() {
        // The local copy lets the adapter be built over a non-null list that later loads change in
        // place.
        val banners = this.banners ?: return
        if (bannerAdapter == null) {
            bannerAdapter = BannerAdminAdapter(
                    banners,
                    false,
                    object : BannerAdminAdapter.OnBannerEditListener {
                        override fun onEditClick(banner: HomeBannerModel) {
                            if (AppUtils2.isAdmin) {
                                val intent = Intent(activity, AdminHomeBannerActivity::class.java)
                                intent.putExtra("Home_Banner", banner)
                                startActivity(intent)
                            }
                        }
                    })
            val layoutManager = LinearLayoutManager(activity)
            // The kept view, so a Firestore result that arrives after the view is destroyed
            // still reaches the view that is shown again.
            rootView?.findViewById<RecyclerView>(ViewIds.recyclerViewHome)?.layoutManager = layoutManager
            rootView?.findViewById<RecyclerView>(ViewIds.recyclerViewHome)?.adapter = bannerAdapter
        } else {
            // A notify alone is enough here because the adapter already holds the list that was
            // just refilled.
            bannerAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The banners list survives detaching, so on the next view the cache step finds it non-empty
     * and skips it, and the new list fills when the Firestore query returns.
     */
    override fun onDetach() {
        super.onDetach()
        rootView = null
        bannerAdapter = null
    }
}
