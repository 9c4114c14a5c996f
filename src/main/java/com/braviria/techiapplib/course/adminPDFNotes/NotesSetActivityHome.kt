/*
 * Lists every PDF-note set from the data_pdf_notes collection, sorted by orderBy, and routes taps
 * by AppUtils2.isAdmin. Admins get a dialog to open a set's PDF list or edit the set. Other users
 * go straight to PDFListActivity with IS_PDF_NOTES true and the purchase flag from the adapter.
 * Both open paths pass the set id as both SET_ID and CAT_ID. The Add button is shown only to
 * admins and opens AddNotesSetActivity without a model. loadSets refills listData, setupAdapter
 * binds the list once, and onResume reloads.
 */
package com.braviria.techiapplib.course.adminPDFNotes

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.ktx.Firebase
import com.google.firebase.firestore.ktx.firestore
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.PDFListActivity
import com.braviria.techiapplib.course.PdfSetAdapter
import com.braviria.techiapplib.models.pdf.PdfSetModel
import com.braviria.techiapplib.util.AppUtils2

class NotesSetActivityHome : BaseActivity() {

    private var adapter: PdfSetAdapter? = null


    /**
     * Declared nullable, but onCreate assigns an empty list before the first load, so the null
     * branch in loadSets only covers an earlier call.
     */
    var listData: ArrayList<PdfSetModel>? = null

    private val firestore = Firebase.firestore


    private fun showAdminOptions(model: PdfSetModel) {
        // Index 0 opens the set's PDF list and index 1 edits it, matching the when branches below.
        val options = arrayOf("Open", "Edit")
        val builder = AlertDialog.Builder(this)
            .setTitle("Choose Admin Option")
            .setItems(options) { dialog, which ->
                when (which) {
                    0 -> openNotesList(model.id)
                    1 -> openEditSet(model)
                }
            }
        builder.create()
        builder.show()
    }

    private fun openEditSet(model: PdfSetModel) {
        val intent = Intent(applicationContext, AddNotesSetActivity::class.java)
        // The set travels under MODEL_SET; the Add button starts the same screen with no extras.
        intent.putExtra("MODEL_SET", model)
        startActivity(intent)
    }

    private fun openNotesList(selectedSetId: String) {
        val intent = Intent(applicationContext, NotesListActivity::class.java)
        intent.putExtra("SET_ID", selectedSetId)
        // The set id fills both keys, so NotesListActivity's non-blank check passes and it queries
        // data_pdf_notes/<id>/category/<id>/pdf_data.
        intent.putExtra("CAT_ID", selectedSetId)
        startActivity(intent)
    }

    private fun initViews() {
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener {
            super.onBackPressed()
        }

        val ivAdd = findViewById<ImageView>(R.id.ivAdd)
        ivAdd.setOnClickListener {
            val intent = Intent(this, AddNotesSetActivity::class.java)
            startActivity(intent)
        }
    }


    private fun setupAdapter() {
        adapter?.let {
            it.notifyDataSetChanged()
        } ?: kotlin.run {
            // row_live_set is the row layout the adapter receives for each set.
            adapter = PdfSetAdapter(
                listData,
                R.layout.row_live_set,
                object : PdfSetAdapter.PdfSetClickListener {
                    // model can be null, and a null click does nothing. paid is forwarded
                    // unchanged as the IS_PURCHASED extra.
                    override fun onSetClick(model: PdfSetModel?, paid: Boolean?) {
                        model?.let { it ->
                            // Admins get edit options; everyone else opens the PDF list
                            if (AppUtils2.isAdmin) {
                                showAdminOptions(it)
                            } else {
                                val intent =
                                    Intent(applicationContext, PDFListActivity::class.java)
                                intent.putExtra("SET_ID", it.id)
                                // Same id for both keys as in openNotesList, plus the notes and
                                // purchase flags PDFListActivity receives.
                                intent.putExtra("CAT_ID", it.id)
                                intent.putExtra("IS_PDF_NOTES", true)
                                intent.putExtra("IS_PURCHASED", paid)
                                startActivity(intent)
                            }
                        }
                    }

                    override fun onBuyClick(model: PdfSetModel?) {
                        // A buy tap only shows a message; nothing else starts here.
                        showMessage("Payu Error")
                    }
                }
            )
            val layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(R.id.recycler_view_pdf_set).also {
                it.layoutManager = layoutManager
                it.adapter = adapter
            }
        }
    }

    /**
     * This loader does not show progress itself; onCreate shows it before the first call, and each
     * reply hides it.
     */
    fun loadSets() {
        val query = firestore.collection("data_pdf_notes")
            .orderBy("orderBy")

        query.get().addOnSuccessListener { querySnapshot ->
            if (querySnapshot != null && !querySnapshot.isEmpty) {
                val itemList = querySnapshot.toObjects(PdfSetModel::class.java)
                if (listData == null) {
                    listData = arrayListOf()
                }
                listData?.clear()
                listData?.addAll(itemList)
                setupAdapter()
            } else {
                showMessage("No Data Found")
            }
            hideProgress()
        }.addOnFailureListener { exception ->
            showMessage("Error :" + exception.localizedMessage)
            hideProgress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdfset)
        listData = arrayListOf()

        initViews()

        showProgress()
        loadSets()

        val ivAdd = findViewById<ImageView>(R.id.ivAdd)
        // The Add listener is attached in initViews for every user, but non-admins never see the
        // button.
        ivAdd.visibility = if (AppUtils2.isAdmin) View.VISIBLE else View.GONE

    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so the first launch queries twice; later calls
        // pick up sets added or edited on AddNotesSetActivity.
        loadSets()
    }
}
