/*
 * Fetches the app's test sets from the server and lists them, opening CatActivity for the tapped
 * set. onCreate sets the layout, creates the empty sets list, wires the back button and then
 * starts the request. The asynchronous callback refills that shared list and calls
 * setupRecyclerView, which builds a new adapter over the same list object. The loading indicator
 * is shown before the request and hidden on success, on an error reply and on network failure.
 */
package com.braviria.techiapplib.quizBraviRia.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.testModel.SetsDataTest
import com.braviria.techiapplib.models.testModel.TestSetsModel
import com.braviria.techiapplib.network.ApiClient2
import com.braviria.techiapplib.network.ApiService
import com.braviria.techiapplib.quiz.adapters.SetsQuizAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizHomeActivityNew : BaseActivity() {
    /**
     * Created empty in onCreate before loadTestSets runs, so the clear and addAll in the callback
     * act on a real list rather than being skipped by the safe calls.
     */
    private var sets: ArrayList<SetsDataTest>? = null
    private var adapter: SetsQuizAdapter? = null

    //-----------------------------------------------------------------------------------------------------------------
    // METHOD: Load Test Sets From The Server
    //-----------------------------------------------------------------------------------------------------------------
    private fun loadTestSets() {
        showLoading()
        val service = ApiClient2.getClient().create(ApiService::class.java)
        // The request is keyed by this app's package name.
        val setsCall = service.getTestSets(packageName)
        setsCall.enqueue(object : Callback<TestSetsModel> {
            override fun onResponse(call: Call<TestSetsModel>, response: Response<TestSetsModel>) {
                // A reply with success true but null data is treated as an error, not as an empty
                // list.
                if (response.body()?.success == true && response.body()?.data != null) {
                    // Clearing before adding makes a repeated load replace the list instead of
                    // appending to it.
                    sets?.clear()
                    sets?.addAll(response.body()!!.data)
                    setupRecyclerView()
                } else {
                    // With a null body the toast reads just "Error : " with no message after it.
                    showToast("Error : " + (response.body()?.msg ?: ""))
                }
                // Runs on both branches; on success setupRecyclerView may already have hidden it,
                // so this only matters for the error and empty cases.
                hideLoading()
            }

            override fun onFailure(call: Call<TestSetsModel>, t: Throwable) {
                // A network failure is only logged; no toast is shown and the previous list stays
                // on screen.
                Log.e("Error ", t.message.toString())
                hideLoading()
            }
        })
    }

    //-----------------------------------------------------------------------------------------------------------------
    // METHOD: Set Back Click
    //-----------------------------------------------------------------------------------------------------------------
    private fun setupBackButton() {
        val ivBack = findViewById<ImageView>(ViewIds.image_back)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    //-----------------------------------------------------------------------------------------------------------------
    // METHOD: Setup Recycler View
    //-----------------------------------------------------------------------------------------------------------------
    private fun setupRecyclerView() {
        // An empty result attaches no adapter and skips hideLoading here, leaving that to the
        // callback.
        if (sets != null && sets!!.isNotEmpty()) {
            // Initializing The Layout Manager
            val layoutManager = LinearLayoutManager(applicationContext)

            // Attaching The Layout Manager To RecyclerView
            val catList = findViewById<RecyclerView>(ViewIds.cat_list)
            catList.layoutManager = layoutManager

            // Creating The Adapter
            adapter = SetsQuizAdapter(sets, object : SetsQuizAdapter.SetsClickListener {
                override fun onSetClick(test: SetsDataTest) {
                    val intent = Intent(applicationContext, CatActivity::class.java)
                    // The set id is passed to CatActivity as a string extra under "SetID".
                    intent.putExtra("SetID", test.id.toString())
                    startActivity(intent)
                }
            })

            // Applying The Adapter To RecyclerView
            catList.adapter = adapter
            hideLoading()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_quiz_home)
        // Must be assigned before loadTestSets so the callback has a list to fill.
        this.sets = ArrayList()
        setupBackButton()
        loadTestSets()
    }


}
