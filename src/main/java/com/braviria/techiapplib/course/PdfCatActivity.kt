/*
 * Lists the categories of one set for admins, read from data_live_class/<setId>/category and
 * ordered by orderBy. The set id comes from the SET_ID extra and is required; without it the
 * screen closes before any view setup. Tapping a category offers to edit it in AddPDFCatActivity
 * or to open its PDFs or videos, and the PDF and video screens both receive the set id and the
 * category id. Categories load in onCreate and again in onResume, each time refilling the list the
 * adapter holds.
 */
package com.braviria.techiapplib.course

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.pdf.PdfCatModel

class PdfCatActivity : BaseActivity() {

    private lateinit var listData: ArrayList<PdfCatModel>
    private var pdfCatAdapter: PdfCatAdapter? = null
    private val firestore: FirebaseFirestore = Firebase.firestore
    /**
     * setId is checked for blank in onCreate; setName is optional and is passed to the adapter as
     * is, possibly null.
     */
    private var setId: String? = null
    private var setName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_pdfset)

        listData = ArrayList()

        setId = intent.getStringExtra("SET_ID")
        setName = intent.getStringExtra("SET_NAME")
        // Without a set id the screen closes before any setup or loading.
        if (setId.isNullOrBlank()) {
            showToast("Unable to get Data")
            finish()
            return
        }
        setupViews()
        showProgress()
        loadCategories()
    }

    private fun setupViews() {
        val mTitle = findViewById<TextView>(ViewIds.tvToolbarTitle)
        // The toolbar shows the app name, not the set name.
        mTitle.text = getString(StringRes.app_name)

        val mBack : ImageView = findViewById(ViewIds.ivBack)
        mBack.setOnClickListener {
            onBackPressed()
        }

        val mAddCat : ImageView = findViewById(ViewIds.ivAdd)
        mAddCat.setOnClickListener {
            // The add screen gets only SET_ID, while openEditCat also passes the model under
            // MODEL_CAT.
            val intent = Intent(this@PdfCatActivity, AddPDFCatActivity::class.java)
            intent.putExtra("SET_ID", getSetId())
            startActivity(intent)
        }
    }

    private fun setupRecyclerView() {
        if (pdfCatAdapter == null) {

            // Built once over listData; later loads refill that list and only call
            // notifyDataSetChanged.
            pdfCatAdapter = PdfCatAdapter(listData, setName, object : PdfCatAdapter.PdfCatClickListener {
                override fun onCategoryClick(model: PdfCatModel) {
                    showAdminOptions(model)
                }
            })

            val mLayoutManager = LinearLayoutManager(applicationContext)
            val mRecycler = findViewById<RecyclerView>(ViewIds.recycler_view_pdf_set)
            mRecycler.layoutManager = mLayoutManager

            mRecycler.adapter = pdfCatAdapter

        } else {
            pdfCatAdapter!!.notifyDataSetChanged()
        }
    }

    private fun showAdminOptions(model: PdfCatModel) {

        // Building the admin options dialog with the current context
        val popupMenu = AlertDialog.Builder(this)

        popupMenu.setTitle("Choose Admin Option")

        // The order differs from the set and PDF screens: here Edit is position 0, Open PDF is 1
        // and Open Video is 2, and the branches below must follow the same order.
        val options = arrayOf("Edit", "Open PDF", "Open Video")
        popupMenu.setItems(options) { view, position ->
            if (position == 0) {
                openEditCat(model)
            } else if (position == 1) {
                openPdfList(model.id)
            } else if (position == 2) {
                openVideoList(model.id)
            }
        }

        popupMenu.create()
        popupMenu.show()
    }

    fun getListData(): ArrayList<PdfCatModel>? {
        return listData
    }

    fun setListData(listData: ArrayList<PdfCatModel>) {
        this.listData = listData
    }

    fun loadCategories() {
        // The ?.let and the ?. calls below skip the query and both listeners when setId is null;
        // onCreate's blank check means a running screen always has a set id.
        val task = setId?.let {
            firestore.collection("data_live_class")
                .document(it)
                .collection("category")
                .orderBy("orderBy")
                .get()
        }
        task?.addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
            override fun onSuccess(querySnapshot: QuerySnapshot?) {
                // An empty category collection shows No Data Found and leaves listData untouched.
                if (querySnapshot != null && !querySnapshot.isEmpty) {
                    val categories = querySnapshot.toObjects(PdfCatModel::class.java)
                    if (getListData() == null) {
                        setListData(ArrayList())
                    }
                    getListData()?.clear()
                    getListData()?.addAll(categories)
                    setupRecyclerView()
                } else {
                    showToast("No Data Found")
                }
                hideProgress()
            }
        })?.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                showToast("Error :${e.localizedMessage}")
                hideProgress()
            }
        })
    }

    fun getSetId(): String? {
        return setId
    }
    private fun openEditCat(model: PdfCatModel) {
        val intent = Intent(applicationContext, AddPDFCatActivity::class.java)
        intent.putExtra("SET_ID", setId)
        intent.putExtra("MODEL_CAT", model)
        startActivity(intent)
    }

    /**
     * No IS_PDF_NOTES extra is sent, so PDFListActivity runs in admin mode and reads from
     * data_live_class.
     */
    private fun openPdfList(id: String) {
        val intent = Intent(applicationContext, PDFListActivity::class.java)
        intent.putExtra("SET_ID", setId)
        intent.putExtra("CAT_ID", id)
        startActivity(intent)
    }
    /**
     * VideoListActivity receives the same SET_ID and CAT_ID pair as the PDF list.
     */
    private fun openVideoList(id: String) {
        val intent = Intent(applicationContext, VideoListActivity::class.java)
        intent.putExtra("SET_ID", setId)
        intent.putExtra("CAT_ID", id)
        startActivity(intent)
    }

    /**
     * Reloads so that categories added or edited in AddPDFCatActivity show on return.
     */
    override fun onResume() {
        super.onResume()
        loadCategories()
    }
}
