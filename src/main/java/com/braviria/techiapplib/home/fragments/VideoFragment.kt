/*
 * Shows a YouTube channel's videos in a vertical list and requests further pages as the user
 * scrolls down. onCreate reads the key and channel id from string resources, and onCreateView
 * inflates the layout once, starts the first fetch and attaches the scroll listener. Each
 * successful reply appends to items, stores the next page token and arms the loading flag. The
 * scroll listener consumes that flag when the last item is visible and fetches again.
 * refreshRecyclerView then either notifies the adapter or builds a new adapter and layout manager.
 */
package com.braviria.techiapplib.home.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.R
import com.braviria.techiapplib.api.ApiClient
import com.braviria.techiapplib.api.ApiService
import com.braviria.techiapplib.models.videos.Items
import com.braviria.techiapplib.models.videos.ResponceVideo
import com.braviria.techiapplib.videoYoutubeBraviRia.YoutubeVideoAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoFragment : Fragment() {
    /**
     * Scroll metrics, refreshed on each downward onScrolled call.
     */
    private var firstVisibleItem: Int = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var items: ArrayList<Items>? = null
    private var adapter: YoutubeVideoAdapter? = null
    private lateinit var mLayoutManager: LinearLayoutManager
    private var rootView: View? = null
    /**
     * True while another page exists and no request for it has been sent. onResponse sets it and
     * the scroll listener clears it.
     */
    private var loading = false
    /**
     * Empty string asks for the first page; each reply gives the token of the next one.
     */
    private var nextPageToken: String? = ""
    /**
     * A blank key or channel id only triggers a Toast in onCreateView; the request is still sent.
     */
    private var apiKey = ""
    private var channelId = ""
    /**
     * The hard cast throws if the fragment is not attached to a BaseActivity. The callbacks use
     * as? because the fragment may be detached by the time a reply arrives.
     */
    private fun fetchVideos() {
        (activity as BaseActivity).showProgress()
        ApiClient.getClient().create(ApiService::class.java)
                .getVideos("date", "snippet", "50", apiKey, channelId, nextPageToken)
                .enqueue(object : Callback<ResponceVideo> {
                    override fun onFailure(call: Call<ResponceVideo>, t: Throwable) {
                        Log.e("alex", t.toString())
                        (activity as? BaseActivity)?.hideProgress()
                    }

                    override fun onResponse(call: Call<ResponceVideo>, response: Response<ResponceVideo>) {
                        // Only an HTTP 200 reply with a non-empty item list changes state;
                        // anything else just hides the progress indicator.
                        if (response.code() == 200) {
                            if (response.body()!!.items != null && response.body()!!.items.isNotEmpty()) {
                                if (items == null)
                                    items = ArrayList<Items>()
                                // Stored before refreshRecyclerView runs, because that method uses
                                // the token to choose between notifying and rebuilding.
                                nextPageToken = response.body()!!.nextPageToken
                                if (response.body()!!.items != null && response.body()!!.items.isNotEmpty() && nextPageToken != null)
                                    // A null token, or one of two characters or fewer after
                                    // trimming, means there is no further page. For example,
                                    // "CAUQAA" arms loading, while null leaves it false.
                                    if (nextPageToken!!.trim().length > 2)
                                        loading = true
                                // The adapter holds this same list, so appending and notifying is
                                // enough to show the new rows.
                                items!!.addAll(response.body()!!.items)
                                refreshRecyclerView()
                            }
                        }
                        (activity as? BaseActivity)?.hideProgress()
                    }
                })
    }

    private fun attachScrollListener() {
        rootView?.findViewById<RecyclerView>(R.id.recycler_view_video)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Upward scrolls never trigger a fetch.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.childCount;
                    totalItemCount = mLayoutManager.itemCount;
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // For example, with 8 children visible from position 42 and 50 items in
                        // total, 42 + 8 >= 50 triggers the next page.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            // Cleared before fetching, so further onScrolled events during the
                            // request do not start duplicate fetches.
                            loading = false;
                            fetchVideos()
                        }
                    }
                }
            }
        })
    }

    // Reuses the existing adapter when a page token is set, otherwise rebuilds the list
    private fun refreshRecyclerView() {
        if (items != null && items!!.isNotEmpty())
            if (adapter != null) {
                if (nextPageToken != null && nextPageToken!!.trim().length > 2)
                    adapter?.notifyDataSetChanged()
                else {
                    // Runs when the final page arrives. The list gets a fresh adapter over the
                    // same items list and a fresh layout manager, which the scroll listener then
                    // reads through the field.
                    adapter = YoutubeVideoAdapter(items!!)
                    mLayoutManager = LinearLayoutManager(context)
                    rootView?.findViewById<RecyclerView>(R.id.recycler_view_video)?.layoutManager = mLayoutManager
                    rootView?.findViewById<RecyclerView>(R.id.recycler_view_video)?.adapter = adapter
                }
            } else {
                adapter = YoutubeVideoAdapter(items!!)
                // The first reply assigns mLayoutManager here, and the scroll listener depends on
                // it being set.
                mLayoutManager = LinearLayoutManager(context)
                rootView?.findViewById<RecyclerView>(R.id.recycler_view_video)?.layoutManager = mLayoutManager
                rootView?.findViewById<RecyclerView>(R.id.recycler_view_video)?.adapter = adapter
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channelId = getString(R.string.youtubeChannelId)
        apiKey = getString(R.string.youtubeApiKey)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Once a view and an adapter exist, later calls return the same view without fetching
        // again.
        if (rootView == null || adapter == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false)
            if (apiKey.isBlank() || channelId.isBlank()) {
                Toast.makeText(context, "Unable To Recive Key/Channel", Toast.LENGTH_SHORT).show()
            }
            // Resets the token so the request asks for the first page.
            nextPageToken = ""
            fetchVideos()
            attachScrollListener()
        }
        return rootView;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing both makes the next onCreateView inflate a new view and fetch again.
        rootView = null
        adapter = null
    }

}
