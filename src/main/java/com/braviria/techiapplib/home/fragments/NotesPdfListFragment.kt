/*
 * Lists live class sets from the Firestore collection "data_live_class", sorted by "orderBy", and
 * the code follows the same load-then-bind flow as the notes home list. The differences are the
 * fragment_live_set_list layout and the set tap target, which is LiveClassCatActivity. A shared
 * listData is filled by the query's success listener, and updateViews then creates or refreshes a
 * PdfSetAdapter. Buy taps send the set's id, discounted price and a title-based purpose to
 * ChoosePayment.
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
import com.braviria.techiapplib.course.PdfSetAdapter
import com.braviria.techiapplib.course.user_home.LiveClassCatActivity
import com.braviria.techiapplib.models.pdf.PdfSetModel
import com.braviria.techiapplib.testBraviRia.payment.ChoosePayment
import com.braviria.techiapplib.util.PrefManager

class NotesPdfListFragment : Fragment() {
    private var rootView: View? = null

    /**
     * Null means nothing is bound yet, and it is reset in onDetach so a later attach builds the
     * adapter again.
     */
    private var adapter: PdfSetAdapter? = null
    // ============ Firestore =============

    private val db: FirebaseFirestore = com.google.firebase.ktx.Firebase.firestore

    lateinit var listData: ArrayList<PdfSetModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any query runs, so the success listener always has a list to clear and
        // refill.
        listData = ArrayList()
        val prefManager = PrefManager(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        if (rootView == null || (adapter == null)) {
            // Inflate and fetch only when the cache is empty. Otherwise the earlier view, which
            // already holds its adapter and rows, is returned.
            rootView = inflater.inflate(
                    LayoutIds.fragment_live_set_list, container, false
            )
            (activity as BaseActivity).showProgress()
            loadData()
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // With both references cleared, the next attach repeats inflation and the Firestore query.
        rootView = null
        adapter = null
    }


    private fun startPayment(model: PdfSetModel) {
        val intent = Intent(activity, ChoosePayment::class.java)
        intent.apply {
            putExtra("CourseId", model.id)
            putExtra("Amount", model.discountedPrice)
            // Live class payments use the same purpose prefix, for example "Android_Course_"
            // followed by the set title.
            putExtra("Purpose", "Android_Course_${model.title}")
        }
        startActivity(intent)

    }



    /**
     * The sort on "orderBy" is ascending. An empty result keeps any earlier rows and only shows a
     * message. On success or failure the progress indicator is hidden.
     */
    private fun loadData() {
        db.collection("data_live_class")
            .orderBy("orderBy")
            .get().addOnSuccessListener { value: QuerySnapshot? ->
                if (value != null && !value.isEmpty) {
                    val list = value.toObjects(PdfSetModel::class.java)
                    if (listData == null) {
                        listData = java.util.ArrayList()
                    }
                    // The list is refilled in place because the adapter keeps a reference to this
                    // instance.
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
            // On the first call, this builds the adapter with the shared row layout and click
            // handlers, then attaches it with a vertical layout manager. Later calls only notify
            // it.
            adapter = PdfSetAdapter(listData,
                LayoutIds.row_live_set, object : PdfSetAdapter.PdfSetClickListener{
                    override fun onSetClick(
                        model: PdfSetModel?,
                        isClassesPaid: Boolean?
                    ) {
                        // The live class category screen gets the set's id, its title as SET_NAME,
                        // and the purchase flag from the adapter.
                        val intent = Intent(context, LiveClassCatActivity::class.java)
                        intent.apply {
                            putExtra("SET_ID", model?.id)
                            putExtra("SET_NAME", model?.title)
                            putExtra("IS_PURCHASED", isClassesPaid)
                       }

                        startActivity(intent)
                    }

                    override fun onBuyClick(model: PdfSetModel?) {
                        // A buy tap with a null model does nothing.
                        model?.let {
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
        // "No data" is visible only when the refreshed list is empty, and it is hidden otherwise.
        rootView?.findViewById<TextView>(ViewIds.tvNoData)?.visibility=if (listData.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

}
