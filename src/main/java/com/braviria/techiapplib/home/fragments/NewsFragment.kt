/*
 * Shows news posts fetched page by page through the app's Retrofit ApiService and opens a tapped
 * post in a display activity. The first page is requested in onCreate, before any view exists,
 * into the posts list that the adapter is later built over. Rows fetched early therefore appear
 * once setupRecyclerView binds that list. PaginationScrollListener ties scrolling to the
 * fragment's isLoading and currentPage fields and calls loadPosts for each further page, while the
 * layout and adapter are kept across view recreation until onDetach.
 */
package com.braviria.techiapplib.home.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.api.ApiClient
import com.braviria.techiapplib.api.ApiService
import com.braviria.techiapplib.currentAffairs.adapter.NewsAdapter
import com.braviria.techiapplib.models.WordpressRestAPI.PostData
import com.braviria.techiapplib.thirdPartyCurrentAffairs.CurrentAffairDisplayActivity
import com.braviria.techiapplib.util.EndlessScrollListener
import com.braviria.techiapplib.util.PrefManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsFragment : Fragment() {
    private var newsAdapter: NewsAdapter? = null
    /**
     * Created once in onCreate and only appended to, so the adapter holding it sees every page.
     */
    private var posts: ArrayList<PostData>? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Read by the scroll listener: while true, no further page is requested.
     */
    private var isLoading = false
    /**
     * 1-based number of the last requested page.
     */
    private var currentPage = 1

    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sharedPrefManager = PrefManager(context)
        posts = ArrayList()
        loadPosts()
    }

    /**
     * Appends page currentPage of the site's posts. A short page is the last one, and the site
     * answers an error past it: isLoading then stays set, so scrolling asks for no more. A failed
     * request clears it and steps back a page, so the next scroll asks again.
     */
    private fun loadPosts() {
        isLoading = true
        ApiClient.getClient().create(ApiService::class.java).getNewsPosts(currentPage, PER_PAGE)
            .enqueue(object : Callback<List<PostData>> {
                override fun onResponse(call: Call<List<PostData>>, response: Response<List<PostData>>) {
                    val page = response.body() ?: return
                    posts!!.addAll(page)
                    // Null before the view is set up; the first page then waits in posts until
                    // setupRecyclerView builds the adapter over it.
                    newsAdapter?.notifyDataSetChanged()
                    // With PER_PAGE 10, a page of 7 posts leaves isLoading true, so no more pages
                    // are asked for, while a full page of 10 clears it for the next scroll.
                    isLoading = page.size < PER_PAGE
                }

                override fun onFailure(call: Call<List<PostData>>, t: Throwable) {
                    // For example, a failed request for page 3 moves currentPage back to 2, and
                    // the next loadNextPage raises it to 3 again; page 1 is not decremented.
                    if (currentPage > 1) currentPage -= 1
                    isLoading = false
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // A kept view is returned only while the adapter also survives; both are dropped in
        // onDetach.
        if (rootView == null || newsAdapter == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(LayoutIds.fragment_news, container, false)

        }

        return rootView
    }

    override fun onDestroyView() {


        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        rootView=null
        newsAdapter=null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first because it creates the layoutManager the scroll listener needs; with a kept
        // adapter it only refreshes, and the earlier layoutManager is used.
        setupRecyclerView()
        //Pagination
        val layoutManager = this.layoutManager
        if (layoutManager != null) {
            val recyclerView=requireView().findViewById<RecyclerView>(ViewIds.recycler_view_news)
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(PaginationScrollListener(layoutManager,layoutManager,this))
            }
        }
    }

    private fun setupRecyclerView() {
        if (newsAdapter==null){
            newsAdapter = NewsAdapter(posts, object : NewsAdapter.OnNewsClickListener {
                override fun onNewsClick(data: PostData) {
                    // Passes the post's rendered title and content as TITLE and CONTENT; either is
                    // null when the post lacks that field.
                    var intent= Intent(context, CurrentAffairDisplayActivity::class.java)
                    intent.putExtra("TITLE",data.title?.rendered)
                    intent.putExtra("CONTENT",data.content?.rendered)
                    startActivity(intent)
                }


            }
            )

            layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(ViewIds.recycler_view_news).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(ViewIds.recycler_view_news).adapter = newsAdapter
        }else{
            newsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Adapts EndlessScrollListener to the fragment by reading and updating its isLoading and
     * currentPage directly.
     */
    class PaginationScrollListener(manager: LinearLayoutManager, linearLayoutManager: LinearLayoutManager, private val fragment: NewsFragment ) :

        EndlessScrollListener(linearLayoutManager) {


        /**
         * Paging runs forward only, so no page before the current one is requested.
         */
        override fun hasPreviousPage(): Boolean {
            return false
        }

        override fun isLoading(): Boolean {
            return fragment.isLoading
        }

        /**
         * Marks a load as started and moves to the next page, which loadPosts fetches.
         */
        override fun loadNextPage() {
            fragment.isLoading = true
            fragment.currentPage += 1
            fragment.loadPosts()
        }


    }

    companion object {
        /**
         * Posts per request, and the size below which a page counts as the last.
         */
        private const val PER_PAGE = 10
    }
}
