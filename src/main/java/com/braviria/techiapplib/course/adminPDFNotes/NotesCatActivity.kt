/*
 * Shows the PDF-note categories of one set and lets the user pick an admin action for each. The
 * categories come from Firestore at data_pdf_notes/<setId>/category, sorted by orderBy. onCreate
 * reads SET_ID and closes the screen when it is missing or blank; otherwise it wires the toolbar,
 * shows progress and fetches. Each fetch clears and refills the same listData, and setupAdapter
 * binds the RecyclerView once and afterwards only notifies it. Tapping a category opens a dialog
 * leading to the category editor or to that category's PDF list, and both screens get the set id.
 * onResume fetches again, so changes made on those screens show on return.
 */
package com.braviria.techiapplib.course.adminPDFNotes

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.ktx.Firebase
import com.google.firebase.firestore.ktx.firestore
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.PdfCatAdapter
import com.braviria.techiapplib.models.pdf.PdfCatModel

class NotesCatActivity : BaseActivity() {

    /**
     * Null until the first successful fetch; setupAdapter uses that null to decide whether to
     * build and attach the adapter.
     */
    private var adapter: PdfCatAdapter? = null

    /**
     * Assigned in onCreate; fetches clear and refill this same instance, which is the one handed
     * to the adapter.
     */
    lateinit var listData: ArrayList<PdfCatModel>

    /**
     * Taken from the SET_ID extra in onCreate; other classes can read it but only this class
     * writes it.
     */
    var setId: String? = null
        private set
    private var catId: String? = null

    private val firestore = Firebase.firestore

    private fun showAdminOptions(model: PdfCatModel) {
        // The dialog reports the tapped index, so Edit is 0 and Open PDF is 1; reordering this
        // array changes which action runs.
        val options = arrayOf("Edit", "Open PDF")
        val builder = AlertDialog.Builder(this).setTitle("Choose Admin Option")
            .setItems(options) { dialog, which ->
                when (which) {
                    0 -> openEditCat(model)
                    1 -> openNotesList(model.id)
                }
            }
        builder.create()
        builder.show()
    }

    private fun openEditCat(model: PdfCatModel) {
        val intent = Intent(applicationContext, AddNotesCatActivity::class.java)
        intent.putExtra("SET_ID", this@NotesCatActivity.setId)
        // The tapped category travels under MODEL_CAT next to the set id; the Add button sends
        // SET_ID alone.
        intent.putExtra("MODEL_CAT", model)
        startActivity(intent)
    }

    private fun openNotesList(selectedCatId: String) {
        val intent = Intent(applicationContext, NotesListActivity::class.java)
        intent.putExtra("SET_ID", this@NotesCatActivity.setId)
        // NotesListActivity closes itself unless both SET_ID and CAT_ID arrive non-blank.
        intent.putExtra("CAT_ID", selectedCatId)
        startActivity(intent)
    }

    private fun initViews() {
        val tvTitle = findViewById<TextView>(R.id.tvToolbarTitle)
        tvTitle.text = getString(R.string.app_name)
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener {
            super.onBackPressed()
        }

        val ivAdd = findViewById<ImageView>(R.id.ivAdd)
        ivAdd.setOnClickListener {
            val intent = Intent(this, AddNotesCatActivity::class.java)
            intent.putExtra("SET_ID", this@NotesCatActivity.setId)
            startActivity(intent)
        }
    }

    /**
     * The first call builds the adapter and attaches it with a layout manager. Later calls only
     * notify, which works because listData is changed in place rather than replaced.
     */
    private fun setupAdapter() {
        adapter?.let {
            it.notifyDataSetChanged()
        } ?: kotlin.run {
            adapter = PdfCatAdapter(
                listData, this@NotesCatActivity.catId, object : PdfCatAdapter.PdfCatClickListener {
                    override fun onCategoryClick(model: PdfCatModel) {
                        showAdminOptions(model)
                    }
                },
            )
            val layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(R.id.recycler_view_pdf_set).also {
                it.layoutManager = layoutManager
                it.adapter = adapter
            }
        }
    }

    fun fetchCategories() {
        // With a null setId nothing is queried and hideProgress is not reached from here.
        setId?.let { setId ->
            val query =
                firestore.collection("data_pdf_notes").document(setId).collection("category")
                    .orderBy("orderBy")

            query.get().addOnSuccessListener { querySnapshot ->
                if (querySnapshot != null && !querySnapshot.isEmpty) {
                    val itemList = querySnapshot.toObjects(PdfCatModel::class.java)
                    if (listData == null) {
                        listData = arrayListOf()
                    }
                    listData.clear()
                    listData.addAll(itemList)
                    setupAdapter()
                } else {
                    showMessage("No Data Found")
                }
                // Progress is hidden on both the data and no-data paths, and also on failure.
                hideProgress()
            }.addOnFailureListener { exception ->
                showMessage("Error :" + exception.localizedMessage)
                hideProgress()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdfset)
        listData = arrayListOf()

        setId = intent.getStringExtra("SET_ID")

        // Without a set id the screen closes before any view is set up or anything is fetched.
        if (setId.isNullOrBlank()) {
            showMessage("Unable to get Data")
            finish()
            return
        }
        initViews()
        showProgress()
        fetchCategories()
    }

    override fun onResume() {
        super.onResume()
        // This runs right after onCreate as well, so the first launch queries twice.
        fetchCategories()
    }
}
