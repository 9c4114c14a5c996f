package com.braviria.techiapplib.admin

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
import com.braviria.techiapplib.models.admin.HomeBannerModel
import com.braviria.techiapplib.util.AppUtils2

/**
 * Lists the home banners (data_home_banner) by their orderBy field; edit opens
 * AdminHomeBannerActivity with the banner, add (admins only) opens it empty.
 */
class ViewHomeBannerActivity : BaseActivity() {

    private val firestore = Firebase.firestore
    private var banners: ArrayList<HomeBannerModel>? = null
    private var adapter: BannerAdminAdapter? = null

    private fun setupAdapter() {
        val banners = banners ?: return
        if (adapter == null) {
            adapter = BannerAdminAdapter(banners, true, object : BannerAdminAdapter.OnBannerEditListener {
                override fun onEditClick(model: HomeBannerModel) {
                    Intent(applicationContext, AdminHomeBannerActivity::class.java).apply {
                        putExtra("Home_Banner", model)
                        startActivity(this)
                    }
                }
            })
            findViewById<RecyclerView>(ViewIds.listHomeBanner).layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(ViewIds.listHomeBanner).adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    fun loadBanners() {
        firestore.collection("data_home_banner")
            .orderBy("orderBy")
            .get()
            .addOnSuccessListener {
                if (it != null && !it.isEmpty) {
                    if (banners == null) banners = ArrayList()
                    banners?.clear()
                    banners?.addAll(it.toObjects(HomeBannerModel::class.java))
                    setupAdapter()
                } else {
                    showMessage("No Data Found")
                }
                hideProgress()
            }
            .addOnFailureListener {
                showMessage("Error :" + it.localizedMessage)
                hideProgress()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_add_home_banner)

        loadBanners()
        if (AppUtils2.isAdmin) {
            findViewById<ImageView>(ViewIds.ivAdd).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.ivAdd).setOnClickListener {
                startActivity(Intent(this, AdminHomeBannerActivity::class.java))
            }
        } else {
            findViewById<ImageView>(ViewIds.ivAdd).visibility = View.GONE
        }

        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }
    }
}
