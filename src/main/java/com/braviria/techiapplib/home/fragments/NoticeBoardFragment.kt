package com.braviria.techiapplib.home.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.AppDatabase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.home.HomeNewActivity
import com.braviria.techiapplib.home.HomeNewActivityLiveClasses
import com.braviria.techiapplib.noticeboard.Notice
import com.braviria.techiapplib.noticeboard.NoticeAdapter
import com.braviria.techiapplib.noticeboard.NoticeBoardDetailActivity
import com.braviria.techiapplib.noticeboard.NoticeResponse
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.network.ApiClient2
import com.braviria.techiapplib.network.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Shows the notice list from the local notice table first, then replaces both the table and the
 * list with a fresh server copy when the network is up.
 */
class NoticeBoardFragment : Fragment() {

    private var notices: MutableList<Notice>? = null
    private var adapter: NoticeAdapter? = null
    private var database: AppDatabase? = null

    /**
     * One worker thread runs the delete and insert jobs in the order they are queued, so a
     * refresh's deleteAll always finishes before its insertAll.
     */
    private val executor: Executor = Executors.newFixedThreadPool(1)  // Create a fixed thread pool


    /**
     * Called with a snapshot array rather than the live list, so the worker thread never reads a
     * list the UI thread is changing.
     */
    private fun insertNotices(notices: Array<Notice>) {
            executor.execute {
                val dao = database!!.noticeDao()
                dao.insertAll(*notices)
            }
    }

    private fun deleteAllNotices() {
        database?.let { executor.execute { it.noticeDao().deleteAll() } }
    }

    @SuppressLint("StaticFieldLeak")
    private fun loadNotices(){
        // Run database query on a background thread
        object : AsyncTask<Void, Void, List<Notice>?>() {
            /**
             * Returns null when the table is empty; the progress indicator is then the one that
             * fetchNotices shows while the network fetch runs, and none shows offline.
             */
            override fun doInBackground(vararg voids: Void?): List<Notice>? {
                val dao = database!!.noticeDao()
                val count = dao.count()
                Log.e("Alex R", "C  " + count)
                if (count <= 0) {
                    return null
                } else {
                    return database!!.noticeDao().allNotice
                }
            }

            override fun onPostExecute(cached: List<Notice>?) {
                super.onPostExecute(cached)
                // A load that ends after the view is gone is dropped; a new view loads again.
                if (view == null) return
                // Reuses the same list object because the adapter holds a reference to it;
                // it changes on the main thread only, while the adapter may be reading it.
                if (cached != null) {
                    notices!!.clear()
                    notices!!.addAll(cached)
                }
                // Runs even when nothing was loaded; setupRecyclerView does nothing for an empty
                // list, so the fetch result builds the adapter later.
                setupRecyclerView()
                // The server copy is asked for once the table's is in, so it always lands after it.
                if (AppUtils.isNetworkAvailable(context)) {
                    fetchNotices()
                }
            }
        }.execute()
    }

    /**
     * The database and the list must both exist before loadNotices and fetchNotices, since both
     * use them with non-null assertions.
     */
    private fun initData() {
        database = AppDatabase.getInstance(context)
        // The list is kept across view recreation, as the adapter that shows it is.
        if (notices == null) notices = mutableListOf()
        loadNotices()
    }


    private fun setupRecyclerView() {
        val noticeBoards = notices
        // With no notices, no adapter is created and the list stays blank until a later call finds
        // data.
        if (!noticeBoards.isNullOrEmpty()) {
            // Without a view (a reply after the screen was left) only the data is kept.
            if (adapter == null && view != null) {
                val layoutManager = LinearLayoutManager(context)
                val rvItems = requireView().findViewById<RecyclerView>(ViewIds.recyclerViewNotice)
                rvItems.layoutManager = layoutManager
                adapter =
                    NoticeAdapter(noticeBoards, context, object : NoticeAdapter.NoticeClickListener {
                        override fun onItemClick(notice: Notice?) {
                            val intent = Intent(activity, NoticeBoardDetailActivity::class.java)
                            intent.putExtra("NoticeId", notice!!.getId())
                            startActivity(intent)
                        }
                    })
                rvItems.adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun fetchNotices() {
        (activity as BaseActivity).showProgress()
        val apiService = ApiClient2.getInstance().create(ApiService::class.java)
        val call = apiService.getNotices("API_KEY_PLACEHOLDER", context?.packageName)

        call.enqueue(object : Callback<NoticeResponse> {
            override fun onResponse(call: Call<NoticeResponse>, response: Response<NoticeResponse>) {
                (activity as? BaseActivity)?.hideProgress()
                val noticeResponse = response.body()
                // Anything other than a 200 with a body, a false status or an empty array keeps
                // the current list and table untouched, so cached notices stay on screen.
                if (response.code() == 200 && noticeResponse != null) {
                    if (noticeResponse.getStatus()!!) {
                        val noticeBoardArray = noticeResponse.getDataNoticeBoard()
                        if (noticeBoardArray != null && noticeBoardArray.isNotEmpty()) {
                            // Clear existing data and insert new data
                            deleteAllNotices()
                            notices!!.clear()
                            notices!!.addAll(noticeBoardArray)
                            if (notices != null) {
                                insertNotices(notices!!.toTypedArray())
                            }
                            setupRecyclerView()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<NoticeResponse>, t: Throwable) {
                Log.e("Error", "addaad")
                (activity as? BaseActivity)?.hideProgress()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Runs before the view exists; the database read and network reply finish later, and by
        // then requireView() in setupRecyclerView can find the inflated layout.
        initData()
        return inflater.inflate(LayoutIds.fragment_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view shows the adapter kept from the earlier one.
        adapter?.let {
            val rvItems = view.findViewById<RecyclerView>(ViewIds.recyclerViewNotice)
            rvItems.layoutManager = LinearLayoutManager(context)
            rvItems.adapter = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if(activity is HomeNewActivityLiveClasses){
            (activity as HomeNewActivityLiveClasses).updateLayoutVisibility()
        }else if(activity is HomeNewActivity){
            (activity as HomeNewActivity).updateLayoutVisibility()
        }
    }
}
