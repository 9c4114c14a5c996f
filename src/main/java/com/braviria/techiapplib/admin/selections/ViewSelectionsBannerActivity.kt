/*
 * Lists the banners of a Firestore collection in ascending orderBy order and opens an editor
 * screen to add or edit one. onCreate starts loadBanners, which refills the banner list in place
 * and then builds the adapter once or just notifies it. Subclasses can point the screen at another
 * collection and editor by overriding bannerCollection, editor and newAdapter.
 */
package com.braviria.techiapplib.admin.selections

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.R
import com.braviria.techiapplib.models.admin.HomeBannerModel
import com.braviria.techiapplib.util.AppUtils2

open class ViewSelectionsBannerActivity : BaseActivity() {

    private val firestore = Firebase.firestore
    /**
     * Stays null until the first non-empty load, and setupAdapter does nothing before then.
     */
    private var banners: ArrayList<HomeBannerModel>? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    protected open val bannerCollection = "data_selections_banner"
    /** The screen that adds or edits one banner of bannerCollection. */
    protected open val editor: Class<*> = AdminSelectionsBannerActivity::class.java

    /** The list's adapter; edit taps open the editor with the banner. */
    protected open fun newAdapter(banners: ArrayList<HomeBannerModel>): RecyclerView.Adapter<*> {
        val listener = object : SelectionsAdapter.OnSelectionActionListener {
            override fun onEditClick(model: HomeBannerModel) {
                edit(model)
            }

            override fun onSelectClick(model: HomeBannerModel) {
                showMessage("Clicked")
            }
        }
        return SelectionsAdapter(banners, true, listener)
    }

    /**
     * Passes the banner under "Home_Banner", the extra AdminSelectionsBannerActivity reads in
     * onCreate to enter edit mode.
     */
    protected fun edit(model: HomeBannerModel) {
        Intent(applicationContext, editor).apply {
            putExtra("Home_Banner", model)
            startActivity(this)
        }
    }

    /**
     * The local copy gives let a stable value to work on. The first call builds the adapter and
     * layout manager; later calls only notify the existing adapter.
     */
    private fun setupAdapter() {
        val banners = banners

        banners?.let {
            if (adapter == null) {
                adapter = newAdapter(it)
                val layoutManager = LinearLayoutManager(applicationContext)
                findViewById<RecyclerView>(R.id.listHomeBanner).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.listHomeBanner).adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun setBanners(banners: ArrayList<HomeBannerModel>?) {
        this.banners = banners
    }

    fun getBanners(): ArrayList<HomeBannerModel>? {
        return banners
    }

    /**
     * An empty result only shows a message and leaves any list already shown unchanged. A
     * non-empty result replaces the list's contents with clear and addAll instead of assigning a
     * new list, then goes to setupAdapter.
     */
    fun loadBanners() {
        firestore.collection(bannerCollection)
            .orderBy("orderBy")
            .get()
            .addOnSuccessListener {

                if (it != null && !it.isEmpty) {
                    val categoryList = it.toObjects(HomeBannerModel::class.java)

                    if (banners == null)
                        setBanners(ArrayList())

                    banners?.clear()
                    banners?.addAll(categoryList)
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
        setContentView(R.layout.activity_add_home_banner)

        loadBanners()
        // Only admins see the add button; it opens the editor with no extra, so the editor starts
        // a new banner.
        if (AppUtils2.isAdmin) {
            findViewById<ImageView>(R.id.ivAdd).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
                Intent(
                    this@ViewSelectionsBannerActivity,
                    editor
                ).apply {
                    startActivity(this)
                }
            }
        } else {
            findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }
}
