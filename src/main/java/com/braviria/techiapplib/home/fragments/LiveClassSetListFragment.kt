/*
 * Lists live-class sets fetched from the Firestore collection data_live_class and routes each
 * row's taps either to the set's categories or to buying it. onViewCreated drops any adapter from
 * an earlier view and loads. loadLiveClasses fills listData in place, and updateListView binds or
 * refreshes the adapter and toggles the no-data text. Starting a payment sets needsReload, which
 * makes the next onResume fetch the list again, and the hosting BaseActivity shows progress while
 * each request runs.
 */
package com.braviria.techiapplib.home.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.course.PdfSetAdapter
import com.braviria.techiapplib.course.user_home.LiveClassCatActivity
import com.braviria.techiapplib.models.PaymentDetails
import com.braviria.techiapplib.models.pdf.PdfSetModel
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.DateUtil
import com.braviria.techiapplib.util.PrefManager

class LiveClassSetListFragment : Fragment() {
    /**
     * Tied to one view: cleared in onViewCreated so a recreated view gets a fresh adapter bound to
     * its own RecyclerView.
     */
    private var setListAdapter: PdfSetAdapter? = null
    /**
     * Created in onCreate and afterwards only cleared and refilled, since the adapter reads this
     * same instance.
     */
    lateinit var listData: ArrayList<PdfSetModel>

    lateinit var sharedPrefManager: PrefManager
    /**
     * Set once a payment is launched and cleared at the start of each load, so each payment causes
     * one refetch on resume.
     */
    private var needsReload: Boolean = false

    private val firestore: FirebaseFirestore = Firebase.firestore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        listData = ArrayList()
        sharedPrefManager = PrefManager(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(LayoutIds.fragment_live_set_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onResume() {
        super.onResume()
        // On first display the flag is false and onViewCreated does the loading, so the list is
        // not fetched twice.
        if (this.needsReload) {
            loadLiveClasses()
        }
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListAdapter = null
        loadLiveClasses()

    }


    private fun openWhatsApp(phone: String) {
        try {
            // The number gets the +91 prefix inside the send URI; when no app can open it,
            // ActivityNotFoundException is caught and a toast shown instead.
            val uri = Uri.parse("whatsapp://send?phone=+91$phone")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(activity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show()
        }
    }





    /**
     * Builds the payment request from the stored user name, email and mobile and the set's id and
     * discounted price. The order reference joins a timestamp in the dd_MMM_yyyy_hh_mm_ss pattern,
     * two underscores and the set id, and the title goes through AppUtils2.truncate with 25.
     */
    private fun launchPayment(model: PdfSetModel) {
        AppUtils.openPayment(
            activity,
            PaymentDetails(
                "payment_course",
                sharedPrefManager.userName,
                DateUtil.formatNow("dd_MMM_yyyy_hh_mm_ss")+"__"+model.id,
                model.id,
                AppUtils2.truncate(model.title,25),
                sharedPrefManager.userEmail,
                sharedPrefManager.userMobile,
                "course",
                model.discountedPrice
            )
        )
        // Flagged after handing off to the payment screen, so returning to this fragment reloads
        // the list.
        this.needsReload=true
    }
    private fun loadLiveClasses() {
        this.needsReload=false
        (activity as BaseActivity).showProgress()
        // Sorted by orderBy. An empty result shows No Data Found but leaves listData and any rows
        // from an earlier load as they are.
        firestore.collection("data_live_class").orderBy("orderBy").get()
            .addOnSuccessListener { documents ->
                if (documents != null && !documents.isEmpty) {
                    val liveClasses = documents.toObjects(PdfSetModel::class.java)
                    if (listData == null) {
                        listData = ArrayList()
                    }
                    // Refilled in place rather than reassigned, so an adapter already built over
                    // listData sees the new rows.
                    listData.clear()
                    listData.addAll(liveClasses)
                    updateListView()
                } else {
                    (activity as? BaseActivity)?.showMessage("No Data Found")
                }

                (activity as? BaseActivity)?.hideProgress()
            }
            .addOnFailureListener { e ->
                (activity as? BaseActivity)?.showMessage("Error :" + e.localizedMessage)
                (activity as? BaseActivity)?.hideProgress()
            }
    }

    private fun updateListView() {
        if (setListAdapter==null){
            val listener = object : PdfSetAdapter.PdfSetClickListener {
                // Opens the set's categories, passing on the adapter's isPurchased flag with the
                // set's id and title.
                override fun onSetClick(model: PdfSetModel?, isPurchased:Boolean?) {
                    val intent = Intent(context, LiveClassCatActivity::class.java)
                    intent.putExtra("SET_ID", model?.id)
                    intent.putExtra("SET_NAME", model?.title)
                    intent.putExtra("IS_PURCHASED",isPurchased)
                    startActivity(intent)
                }

                override fun onBuyClick(model: PdfSetModel?) {
                    if (model!=null){
                        // When the app's package name matches this value, the buy tap opens a chat
                        // with a fixed number; any other package starts the payment flow. A null
                        // model does nothing.
                        if (activity?.packageName.equals("com.example.coachingapp")) {
                            openWhatsApp("9000000000")
                        } else {
                            launchPayment(model)
                        }
                    }


                }
            }
            // Built once per view with the live-set row layout; later loads go through the else
            // branch.
            setListAdapter = PdfSetAdapter(listData, LayoutIds.row_live_set ,listener)

            val layoutManager = LinearLayoutManager(context)
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewListSetHome)?.layoutManager = layoutManager
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewListSetHome)?.adapter = setListAdapter



        }else{
            setListAdapter?.notifyDataSetChanged()
        }
        // The no-data text follows the list: hidden when rows exist, shown when the list is empty.
        if (listData != null && !listData.isEmpty()) {
            view?.findViewById<TextView>(ViewIds.tvNoData)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(ViewIds.tvNoData)?.visibility = View.VISIBLE
        }

    }
}
