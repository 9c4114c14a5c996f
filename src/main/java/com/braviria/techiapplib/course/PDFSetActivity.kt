/*
 * Lists the sets stored in the data_live_class Firestore collection, ordered by their orderBy
 * field, as the admin entry point for live-class content. Tapping a set opens a dialog that leads
 * either to PdfCatActivity for that set's categories or to AddPDFSetActivity to edit it. The add
 * button opens AddPDFSetActivity with no model. The list loads in onCreate and again on every
 * onResume, and each load replaces the contents of the list the adapter holds.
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
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.pdf.PdfSetModel

class PDFSetActivity : BaseActivity() {

    /**
     * The adapter keeps this instance, so loads change it in place instead of assigning a new
     * list.
     */
    private var listData = ArrayList<PdfSetModel>()
    private var pdfSetAdapter: PdfSetAdapter? = null
    private val firestore: FirebaseFirestore = Firebase.firestore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_pdfset)

        listData = ArrayList()

        setupClickListeners()
        // The progress indicator is shown only here; the load started by onResume calls
        // hideProgress without showing it first.
        showProgress()
        loadSets()
    }

    private fun setupClickListeners() {
        val mBack : ImageView = findViewById(ViewIds.ivBack)
        mBack.setOnClickListener {
            onBackPressed()
        }

        val mAddPdfSet : ImageView = findViewById(ViewIds.ivAdd)
        mAddPdfSet.setOnClickListener {
            val intent = Intent(this@PDFSetActivity, AddPDFSetActivity::class.java)
            startActivity(intent)
        }
    }

    private fun setupRecyclerView() {
        if (pdfSetAdapter == null) {

            // Built once over listData, with rows drawn from the row_live_set layout; later loads
            // only call notifyDataSetChanged.
            pdfSetAdapter = PdfSetAdapter(listData, LayoutIds.row_live_set, object : PdfSetAdapter.PdfSetClickListener {
                // The enrolled flag is ignored; every non-null tap shows the admin dialog.
                override fun onSetClick(model: PdfSetModel?, enrolled: Boolean?) {
                    if (model != null) {
                        showAdminOptions(model)
                    }
                }

                override fun onBuyClick(model: PdfSetModel) {
                    // Nothing to do
                }
            })

            val mLayoutManager = LinearLayoutManager(applicationContext)
            val mRecycler = findViewById<RecyclerView>(ViewIds.recycler_view_pdf_set)
            mRecycler.layoutManager = mLayoutManager

            mRecycler.adapter = pdfSetAdapter

        } else {
            pdfSetAdapter!!.notifyDataSetChanged()
        }
    }

    private fun showAdminOptions(model: PdfSetModel) {

        // Building the admin options dialog with the current context
        val popupMenu = AlertDialog.Builder(this)

        popupMenu.setTitle("Choose Admin Option")

        val options = arrayOf("Open", "Edit")
        // Position 0 opens the set's categories and 1 edits the set.
        popupMenu.setItems(options) { view, position ->
            if (position == 0) {
                openCategories(model.id)
            } else if (position == 1) {
                openEditSet(model)
            }
        }

        popupMenu.create()
        popupMenu.show()
    }

    /**
     * Only SET_ID is passed, so PdfCatActivity gets no SET_NAME extra and its setName stays null.
     */
    private fun openCategories(id: String) {
        val intent = Intent(applicationContext, PdfCatActivity::class.java)
        intent.putExtra("SET_ID", id)
        startActivity(intent)
    }

    /**
     * The model travels under MODEL_SET, which is what separates editing from the plain add
     * started by the add button.
     */
    private fun openEditSet(model: PdfSetModel) {
        val intent = Intent(applicationContext, AddPDFSetActivity::class.java)
        intent.putExtra("MODEL_SET", model)
        startActivity(intent)
    }

    fun getListData(): ArrayList<PdfSetModel>? {
        return listData
    }

    fun setListData(listData: ArrayList<PdfSetModel>) {
        this.listData = listData
    }

    /**
     * Reads the whole top-level collection. A null or empty result shows No Data Found and does
     * not touch listData.
     */
    fun loadSets() {
        val task = firestore.collection("data_live_class")
            .orderBy("orderBy")
            .get()
        task.addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
            override fun onSuccess(querySnapshot: QuerySnapshot?) {
                if (querySnapshot != null && !querySnapshot.isEmpty) {
                    val sets = querySnapshot.toObjects(PdfSetModel::class.java)
                    if (getListData() == null) {
                        setListData(ArrayList())
                    }
                    getListData()?.clear()
                    getListData()?.addAll(sets)
                    setupRecyclerView()
                } else {
                    showToast("No Data Found")
                }
                hideProgress()
            }
        }).addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                showToast("Error :${e.localizedMessage}")
                hideProgress()
            }
        })
    }

    /**
     * Reloads so that sets added or edited in AddPDFSetActivity appear on return; on first start
     * this follows the load already begun in onCreate.
     */
    override fun onResume() {
        super.onResume()
        loadSets()
    }
}
