/*
 * Shows a list of notices, drawn first from a local database cache and then refreshed from a
 * Retrofit endpoint. onCreate calls initViews, which assigns the database and starts a background
 * load of cached rows into noticeList. When that load finishes, it builds the RecyclerView and, if
 * online, fetchNoticesFromServer replaces the list and rewrites the cache. noticeList is a single
 * list shared by the background load, the server callback and the adapter, so the adapter sees
 * changes made in place once notifyDataSetChanged runs. database must be assigned before any DAO
 * call.
 */
package com.braviria.techiapplib.noticeboard

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.AppDatabase
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.network.ApiClient2
import com.braviria.techiapplib.network.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class NoticeBoardListActivity : BaseActivity() {


    private var noticeList: MutableList<Notice>? = null
    private var adapter: NoticeAdapter? = null
    private var database: AppDatabase? = null
    /**
     * One worker thread runs submitted tasks in order, so the deleteAll queued by clearNoticeTable
     * runs before the insertAll that follows it.
     */
    private val executor: Executor = Executors.newFixedThreadPool(1)

    private fun insertNotices(notices: Array<Notice>) {
        executor.execute(object : Runnable  {
            override fun run() {
                // The varargs spread passes each array element as a separate row to insert.
                database!!.noticeDao().insertAll(*notices)
            }
        })
    }

    private fun clearNoticeTable(){

        // Skips the delete when initViews has not yet assigned the database.
        if (database == null) return

        executor.execute(object : Runnable  {
            override fun run() {
                database!!.noticeDao().deleteAll()
            }
        })
    }

    // Loads cached notices; the task result is true when the local table is empty.
    private fun  loadNoticesFromDatabase(){
        object : AsyncTask<Void, Void, Boolean?>() {
            override fun doInBackground(vararg voids: Void): Boolean {

                var isEmpty = true
                // This runs on a background thread and fills noticeList before the server callback,
                // which is asked for only once this load is done, clears and refills it.
                val count = database!!.noticeDao().count()
                Log.e("Jordan K","C  "+count)
                if (count <= 0) {
                    isEmpty = true
                } else {
                    isEmpty = false
                    // Clearing first stops a repeated load from duplicating rows already in the
                    // list.
                    if (noticeList!!.isNotEmpty())    noticeList!!.clear()
                    noticeList!!.addAll(database!!.noticeDao().allNotice)
                }
                return  isEmpty
            }

            /**
             * doInBackground always returns a non-null Boolean, so the !! below cannot fail.
             */
            override fun onPostExecute(isEmpty: Boolean?) {
                super.onPostExecute(isEmpty)
                // An empty cache shows the progress indicator while the network fetch has to
                // supply the first items; offline nothing is fetched that would hide it.
                if (isEmpty!! && AppUtils.isNetworkAvailable(applicationContext)) {
                    showProgress()
                }
                // With an empty cache, this call does nothing, and the adapter is first created by
                // the server callback.
                setupRecyclerView()
                if (AppUtils.isNetworkAvailable(applicationContext)) {
                    fetchNoticesFromServer()
                }
            }
        }.execute()
    }

    private fun initViews() {
        database = AppDatabase.getInstance(applicationContext)

        findViewById<ImageView>(ViewIds.image_back).setOnClickListener(View.OnClickListener {
            finish()
        })

        noticeList = ArrayList()
        loadNoticesFromDatabase()
    }

    /**
     * The adapter is built once around the noticeList reference; later calls only notify it, which
     * relies on the list being changed in place and never reassigned.
     */
    private fun setupRecyclerView() {
        if(noticeList!=null) {
            if (noticeList!!.isNotEmpty()) {
                if(adapter==null) {
                    val mLayoutManager = LinearLayoutManager(applicationContext)
                    findViewById<RecyclerView>(ViewIds.cat_list).setLayoutManager(
                        mLayoutManager
                    )
                    adapter =
                        NoticeAdapter(noticeList, applicationContext,
                            object : NoticeAdapter.NoticeClickListener {
                                override fun onItemClick(notice: Notice) {
                                    val intent = Intent(
                                        this@NoticeBoardListActivity,
                                        NoticeBoardDetailActivity::class.java
                                    )
                                    intent.putExtra("NoticeId", notice.id)
                                    startActivity(intent)
                                }
                            })
                findViewById<RecyclerView>(ViewIds.cat_list).setAdapter(adapter)
                }else{adapter!!.notifyDataSetChanged()}
            }
        }

    }

    fun fetchNoticesFromServer() {
        // Shown on every fetch and hidden in both callbacks, whatever the response turns out to
        // be.
        showProgress()

        val apiService = ApiClient2.getClient().create(ApiService::class.java)
        val call = apiService.getNotices("YOUR_API_KEY", getApplicationContext().getPackageName())
        call.enqueue(object : Callback<NoticeResponse?> {
            override fun onFailure(call: Call<NoticeResponse?>, t: Throwable) {
                Log.e("Error","addaad")
                hideProgress()
            }
            override fun onResponse(call: Call<NoticeResponse?>, response: Response<NoticeResponse?>) {
                hideProgress()
                val data = response.body()
                // Any status other than 200, or a missing body, leaves the cached list and the
                // table as they are.
                if (response.code() == 200 && data != null) {

                    // The !! throws if the response carries no status value.
                    if (data.getStatus()!!) {
                        val listNotice = data.getDataNoticeBoard()
                        // A null or empty server list keeps the current cache instead of wiping
                        // it.
                        if (listNotice != null && !listNotice.isEmpty()) {
                            clearNoticeTable()
                            noticeList!!.clear()
                            noticeList!!.addAll(listNotice)
                            if (noticeList != null)
                                // toTypedArray takes a snapshot of the list as it stands, which is
                                // then inserted on the executor after the queued delete.
                                insertNotices(noticeList!!.toTypedArray())
                            setupRecyclerView()
                        }
                    }
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_notice_list)
        initViews()
    }
}
