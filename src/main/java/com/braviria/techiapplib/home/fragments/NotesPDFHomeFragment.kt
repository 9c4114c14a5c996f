/*
 * Shows PDF note sets read from the Firestore collection "data_pdf_notes", sorted by their
 * "orderBy" field. onCreateView inflates the layout once, shows the host's progress indicator and
 * starts loadData. When the query finishes, loadData fills listData and calls updateViews, which
 * builds the PdfSetAdapter or refreshes it. Tapping a set opens PDFListActivity, and tapping buy
 * goes to ChoosePayment through startPayment. rootView and adapter are kept while the fragment
 * stays attached and are cleared in onDetach.
 */
package com.braviria.techiapplib.home.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.course.PDFListActivity
import com.braviria.techiapplib.course.PdfSetAdapter
import com.braviria.techiapplib.models.pdf.PdfSetModel
import com.braviria.techiapplib.testBraviRia.payment.ChoosePayment
import com.braviria.techiapplib.util.PrefManager

class NotesPDFHomeFragment : Fragment() {
    /**
     * Cached inflated layout, returned as is by later onCreateView calls so the list is not
     * fetched again each time the view is recreated.
     */
    private var rootView: View? = null

    /**
     * Stays null until the first successful load, and updateViews uses that to choose between
     * creating the adapter and only notifying it.
     */
    private var adapter: PdfSetAdapter? = null
    // ============ Firestore =============

    private val db: FirebaseFirestore = com.google.firebase.ktx.Firebase.firestore

    /**
     * The adapter is given this same list instance, so new query results must be copied into it
     * rather than replacing it.
     */
    lateinit var listData: ArrayList<PdfSetModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listData = ArrayList()
        val prefManager = PrefManager(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        if (rootView == null || (adapter == null)) {
            // Inflate and query only when nothing is cached; after onDetach both fields are null,
            // so the next attach loads again.
            rootView = inflater.inflate(
                    LayoutIds.fragment_notes_home_list, container, false
            )
            (activity as BaseActivity).showProgress()
            // The query is asynchronous, and its listeners hide the progress indicator shown just
            // above.
            loadData()
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping these makes the next onCreateView inflate a fresh layout and rebuild the
        // adapter.
        rootView = null
        adapter = null
    }

    override fun onResume() {
        super.onResume()
    }




    /**
     * The purpose string prefixes the title, so a set titled "Physics" sends
     * "Android_Course_Physics" together with its id and discounted price.
     */
    private fun startPayment(model: PdfSetModel) {
        val intent = Intent(activity, ChoosePayment::class.java)
        intent.apply {
            putExtra("CourseId", model.id)
            putExtra("Amount", model.discountedPrice)
            putExtra("Purpose", "Android_Course_${model.title}")
        }
        startActivity(intent)

    }



    /**
     * A null or empty result shows "No Data Found" and leaves listData unchanged, and a failure
     * shows the error text. Both paths hide the progress indicator. The safe casts keep these late
     * callbacks from throwing if the fragment has lost its activity.
     */
    private fun loadData() {
        db.collection("data_pdf_notes")
            .orderBy("orderBy")
            .get().addOnSuccessListener { value: QuerySnapshot? ->
                if (value != null && !value.isEmpty) {
                    // Maps every returned document to a PdfSetModel, keeping the query order.
                    val list = value.toObjects(PdfSetModel::class.java)
                    if (listData == null) {
                        listData = java.util.ArrayList()
                    }
                    // Clearing and then adding in place keeps the list that the adapter already
                    // holds up to date.
                    listData.clear()
                    listData.addAll(list)
                    updateViews()
                } else {
                    (activity as? BaseActivity)?.showMessage("No Data Found")
                }
                (activity as? BaseActivity)?.hideProgress()
            }.addOnFailureListener {
                (activity as? BaseActivity)?.showMessage("Error :${it.localizedMessage}")
                (activity as? BaseActivity)?.hideProgress()
            }
    }

    private fun updateViews() {
        if (this.adapter == null) {
            adapter = PdfSetAdapter(listData,
                LayoutIds.row_live_set, object : PdfSetAdapter.PdfSetClickListener{
                    override fun onSetClick(
                        model: PdfSetModel?,
                        isClassesPaid: Boolean?
                    ) {

                        // For PDF notes, the set id is sent as both SET_ID and CAT_ID, and
                        // IS_PURCHASED carries the paid flag reported by the adapter.
                        val intent = Intent(activity, PDFListActivity::class.java)
                        intent.apply {
                            putExtra("SET_ID", model?.id)
                            putExtra("CAT_ID", model?.id)
                            putExtra("IS_PDF_NOTES", true)
                            putExtra("IS_PURCHASED", isClassesPaid)
                        }
                        startActivity(intent)

                    }

                    override fun onBuyClick(model: PdfSetModel?) {
                        model?.let {
                            // A null model from the adapter is ignored, so no payment screen
                            // opens.
                            startPayment(it)
                        }
                    }
                })

            val layoutManager = LinearLayoutManager(context);
            rootView?.findViewById<RecyclerView>(ViewIds.recyclerViewListSetHome)?.layoutManager = layoutManager
            rootView?.findViewById<RecyclerView>(ViewIds.recyclerViewListSetHome)?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
        // The empty-state text shows only when listData holds no sets.
        view?.findViewById<TextView>(ViewIds.tvNoData)?.visibility=if (listData.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

}
