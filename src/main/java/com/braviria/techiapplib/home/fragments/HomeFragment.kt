/*
 * Fetches the home screen data over Retrofit, in Hindi or the default language depending on the
 * saved preference, and shows it in a RecyclerView through a HomeAdapter whose click callbacks
 * lead back into this fragment. The inflated view and the adapter are kept across view recreation
 * until the fragment detaches, so the home request runs only when one of them is missing. Once
 * home data arrives, banners are fetched only if none are cached, and a good reply is stored as
 * JSON in PrefManager. Test clicks fetch a test set and open CatActivity with it, while the
 * hosting BaseActivity shows progress during the home and test-set calls.
 */
package com.braviria.techiapplib.home.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.BaseHomeActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.home.HomeNewActivity
import com.braviria.techiapplib.home.HomeNewActivityLiveClasses
import com.braviria.techiapplib.home.adapter.HomeAdapter
import com.braviria.techiapplib.models.ReciveBanner
import com.braviria.techiapplib.models.homeModel.ResponseHomeModel
import com.braviria.techiapplib.models.testModel.TestSetsModel
import com.braviria.techiapplib.testBraviRia.activity.CatActivity
import com.braviria.techiapplib.thirdPartyCurrentAffairs.CurrentAffairDisplayActivity
import com.braviria.techiapplib.util.PrefManager
import com.braviria.techiapplib.network.ApiClient2
import com.braviria.techiapplib.network.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {

    private var adapter: HomeAdapter? = null
    private var rootView: View? = null
    private var sharedPrefManager: PrefManager? = null
    private var gson: Gson? = null
    private var homeResponse: ResponseHomeModel? = null
    /**
     * Both sharedPrefManager and gson are dereferenced with !! by the network callbacks, so they
     * must be set here, and onCreate always runs before onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPrefManager = PrefManager(context)
        gson = Gson()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // If the earlier home request failed, adapter is still null, so the next onCreateView
        // inflates again and repeats the request rather than showing an empty list.
        if (rootView == null || adapter == null) {
            rootView = inflater.inflate(LayoutIds.fragment_home, container, false)
            loadHomeData()
        }
        return rootView
    }

    /**
     * Both test-click callbacks from setAdapter end here; progress is hidden in either branch of
     * onResponse, and on failure no toast is shown.
     */
    private fun loadTestSet(testID: Int) {
        (activity as BaseActivity).showProgress()
        val apiService = ApiClient2.getInstance().create(ApiService::class.java)
        apiService.getTestSetsByID(testID).enqueue(object : Callback<TestSetsModel> {
            override fun onResponse(call: Call<TestSetsModel>, response: Response<TestSetsModel>) {
                // A reply after the fragment has left its activity is dropped.
                if (activity == null) return
                if (response.body() != null) {
                    val data = response.body()
                    // A missing success flag or an empty list shows the error toast.
                    if (data!!.success == true && !data.data.isNullOrEmpty()) {
                        val intent = Intent(activity, CatActivity::class.java)
                        // Only the first test set is used.
                        intent.putExtra("SetID", data.data.get(0).id.toString())
                        intent.putExtra("PaymentMsg", data.data.get(0).msgPayment.toString())
                        intent.putExtra("PaymentPrice", data.data.get(0).price.toString())
                        startActivity(intent)
                    } else {
                        Toast.makeText(activity, StringRes.error_load_test_set, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(activity, StringRes.error_load_test_set, Toast.LENGTH_SHORT).show()
                }
                (activity as BaseActivity).hideProgress()
            }

            override fun onFailure(call: Call<TestSetsModel>, t: Throwable) {
                (activity as? BaseActivity)?.hideProgress()
            }

        })

    }

    private fun loadHomeData() {
        (activity as BaseActivity).showProgress()
        val apiService = ApiClient2.getInstance().create(ApiService::class.java)
        // The comparison ignores case, so "Hindi" or "HINDI" selects the Hindi endpoint, and any
        // other value uses the default one.
        val homeCall = if (sharedPrefManager!!.getLanguage().equals("hindi", ignoreCase = true)) {
            apiService.getHindiHomeData("YOUR_API_KEY", activity!!.packageName)
        } else {
            apiService.getHomeData("YOUR_API_KEY", activity!!.packageName)
        }
        homeCall.enqueue(object : Callback<ResponseHomeModel> {
            override fun onResponse(call: Call<ResponseHomeModel>, response: Response<ResponseHomeModel>) {
                // A reply after the fragment has left its activity is dropped.
                if (activity == null) return
                // Only an exact 200 with a body counts as success, so a 204 or a 404 shows the
                // error string with the code appended, for example the error text followed by 404.
                if (response.code() == 200 && response.body() != null) {
                    homeResponse = response.body()
                    // setAdapter looks up the list through view, so if the view has been destroyed
                    // by now the adapter is built but attached to no list.
                    setAdapter()
                    // Banners are only fetched when none are cached offline
                    if (sharedPrefManager!!.getOfflineHomeSliders() == null) {
                        loadBanners()
                    }
                } else {
                    Toast.makeText(
                        activity,
                        getString(StringRes.error) + response.code(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                (activity as BaseActivity).hideProgress()
            }

            override fun onFailure(call: Call<ResponseHomeModel>, t: Throwable) {
                (activity as? BaseActivity)?.hideProgress()
            }

        })

    }

    /**
     * Unlike the other calls, this one shows no progress and does not check whether the fragment
     * is still attached.
     */
    private fun loadBanners() {
        val apiService = ApiClient2.getInstance().create(ApiService::class.java)
        apiService.getBanners(activity!!.packageName).enqueue(object : Callback<ReciveBanner> {
            override fun onResponse(call: Call<ReciveBanner>, response: Response<ReciveBanner>) {
                if (response.code() == 200) {
                    // The cached banners are written only when an adapter can be refreshed.
                    if (response.body()?.success == true && adapter != null) {
                        sharedPrefManager!!.setOfflineHomeSliders(gson!!.toJson(response.body()))
                        // The whole list is redrawn, since any row may depend on the newly cached
                        // banners.
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onFailure(call: Call<ReciveBanner>, t: Throwable) {
                Log.e("Error", "addaad")
            }

        })
    }

    /**
     * Each call builds a new adapter that replaces the old one, and the init-complete callback
     * reaches only hosts that are BaseHomeActivity.
     */
    private fun setAdapter() {
        if (homeResponse != null) {
            adapter = HomeAdapter(
                    homeResponse!!,
                    { categoryId -> loadTestSet(categoryId.toInt()) },
                    { title, content ->
                        val intent = Intent(context, CurrentAffairDisplayActivity::class.java)
                        intent.putExtra("TITLE", title)
                        intent.putExtra("CONTENT", content)
                        startActivity(intent)
                    },
                    { id -> loadTestSet(id) },
                    { if (activity is BaseHomeActivity) (activity as BaseHomeActivity).onInitComplete() })
            val layoutManager = LinearLayoutManager(activity)
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewHome)?.setLayoutManager(layoutManager)
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewHome)?.setAdapter(adapter)
        }
    }



    /**
     * findNavController throws if the fragment is not hosted by a navigation host, so callers need
     * the fragment placed in the nav graph.
     */
    fun navigateToNews() {
        findNavController().navigate(ViewIds.action_homeFragment_to_newsFragment)
    }

    fun navigateToNoticeBoard() {
        findNavController().navigate(ViewIds.action_homeFragment_to_noticeBoardFragment)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Clearing both fields means that the next onCreateView inflates a fresh view and fetches the
     * home data again.
     */
    override fun onDetach() {
        super.onDetach()

        rootView = null
        adapter = null
    }

    /**
     * Refreshes only the row at position 2, and does nothing before an adapter exists.
     */
    fun notifyAdapterItem() {
        adapter?.notifyItemChanged(2)
    }

    override fun onResume() {
        super.onResume()

        // Both host activities expose the same badge check; any other host skips it.
        if (activity is HomeNewActivity) {
            (activity as HomeNewActivity).updateLayoutVisibility()

        } else  if (activity is HomeNewActivityLiveClasses) {
            (activity as HomeNewActivityLiveClasses).updateLayoutVisibility()
        }
    }

}
