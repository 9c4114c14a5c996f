/*
 * Shows the test sets of one course as a vertical list and opens the category screen for the
 * tapped set. The course id from the launching intent is required and keys both the server request
 * and the local cache. loadSets reads the cache when offline and otherwise calls fetchSets, whose
 * reply refreshes the cache before showSets builds the list. A tap passes the set id, payment
 * message and price that CatActivity reads in onCreate.
 */
package com.braviria.techiapplib.testBraviRia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.api.ApiClient2;
import com.braviria.techiapplib.api.ApiService;
import com.braviria.techiapplib.models.testModel.SetsDataTest;
import com.braviria.techiapplib.models.testModel.TestSetsModel;
import com.braviria.techiapplib.testBraviRia.util.TestDbHelper;
import com.braviria.techiapplib.testBraviRia.adapter.SetAdapter;
import com.braviria.techiapplib.util.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivityTest extends BaseActivity {
    RecyclerView recyclerView;
    SetAdapter adapter;
    ArrayList<SetsDataTest> sets;
    TestDbHelper localCache;
    /**
     * Course whose sets are shown; if it is null, onCreate closes the screen before anything else
     * is set up.
     */
    private String courseId;

    private void loadSets() {

        sets = new ArrayList<>();
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            // Offline: fall back to the locally cached sets
            sets.addAll(localCache.getAllTestSets(courseId));
            // An empty cache while offline leaves the list blank, with no message.
            if (sets != null && !sets.isEmpty()) {
                showSets();
            }
        } else {
            fetchSets();
        }
    }

    private void fetchSets() {
        showProgress();
        ApiService service = ApiClient2.getClient().create(ApiService.class);

        // The request is keyed by this app's package name as well as by the course id.
        Call<TestSetsModel> call = service.getTestSets(getPackageName(), courseId);

        call.enqueue(new Callback<TestSetsModel>() {
            @Override
            public void onResponse(Call<TestSetsModel> call, Response<TestSetsModel> response) {
                // A reply without the success flag or the data list counts as an error.
                if (response.body() != null && Boolean.TRUE.equals(response.body().getSuccess()) && response.body().getData() != null) {
                    ArrayList<SetsDataTest> received = response.body().getData();
                    // Cached sets are cleared only when the reply holds at least one set, so an
                    // empty reply keeps the old cache.
                    if (!received.isEmpty())
                        localCache.clearTestSets();
                    for (SetsDataTest setsData : received) {
                        // A status of -1 hides a set: it is left out of both the list and the
                        // cache.
                        if (setsData.getStatus() != -1) {
                            sets.add(setsData);
                            localCache.saveTestSet(setsData, courseId);
                        }
                    }
                    showSets();
                } else {
                    Toast.makeText(HomeActivityTest.this, StringRes.error_load_test_set, Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<TestSetsModel> call, Throwable throwable) {
                // A failed request only hides the progress indicator; unlike the offline path, it
                // does not read the cache.
                hideProgress();
            }
        });
    }

    private void showSets() {
        if (sets != null && !sets.isEmpty()) {
            adapter = new SetAdapter(sets,this, new SetAdapter.SetClickListener() {
                @Override
                public void onSetClick(SetsDataTest setData) {
                    Intent setIntent = new Intent(HomeActivityTest.this, CatActivity.class);
                    // The id is sent as a string because CatActivity reads SetID with
                    // getStringExtra.
                    setIntent.putExtra("SetID", String.valueOf(setData.getId()));
                    setIntent.putExtra("PaymentMsg", setData.getMsgPayment());
                    setIntent.putExtra("PaymentPrice", setData.getPrice());
                    startActivity(setIntent);
                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.test_activity_main);
        courseId = getIntent().getStringExtra("courseId");
        if (courseId==null){
            Toast.makeText(this, "Id Missing", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here skips the view setup and the loading, which all depend on courseId.
            return;
        }
        localCache = new TestDbHelper(getApplicationContext());
        recyclerView = (findViewById(ViewIds.recycleview));

        loadSets();

        ImageView backButton = (findViewById(ViewIds.image_back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the question map that the details popup leaves in AppUtils whenever this screen
        // comes back to the front.
        if (AppUtils.questionsByCategory != null)
            AppUtils.questionsByCategory = null;
    }
}
