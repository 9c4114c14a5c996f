/*
 * Lists quiz sets from two sources at once: onCreate starts loadSetsFromCache, which reads cached
 * sets from the Room database on an AsyncTask, and, when online, fetchSets, which requests the
 * sets for this app's package name. Both fill the same sets list on the main thread and call
 * setupRecyclerView, which builds a SetsQuizAdapter on the first non-empty list and only notifies
 * it afterwards. A successful fetch replaces the cache by queuing a delete and then an insert on a
 * one-thread executor. Tapping a set opens CatActivity with the set's id.
 */
package com.braviria.techiapplib.quizBraviRia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.AppDatabase;
import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.quiz.adapters.SetsQuizAdapter;
import com.braviria.techiapplib.models.testModel.SetsDataTest;
import com.braviria.techiapplib.models.testModel.TestSetsModel;
import com.braviria.techiapplib.network.ApiClient2;
import com.braviria.techiapplib.network.ApiService;
import com.braviria.techiapplib.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * Displays the quiz sets that lead to their linked quizzes
 */
public class HomeQuizActivity extends BaseActivity {

  RecyclerView recyclerView;
  SetsQuizAdapter adapter;
  List<SetsDataTest> sets;
  private AppDatabase database;
  /**
   * One thread, so cache tasks run one at a time in submission order; fetchSets relies on this so
   * that the deleteAll it queues first finishes before the insertAll, and swapping those two calls
   * would delete the fresh rows.
   */
  final Executor executor = Executors.newFixedThreadPool(1);

  private void saveSets(final SetsDataTest[] sets) {
    if (sets == null || database == null) {
      return;
    }

    executor.execute(new Runnable() {
      @Override
      public void run() {
        database.setsDao().insertAll(sets);
      }
    });
  }

  private void clearCachedSets() {

    if (database == null) {
      return;
    }
    executor.execute(new Runnable() {
      @Override
      public void run() {
        database.setsDao().deleteAll();
      }
    });
  }

  /**
   * Check if database has persisted Quiz, if persisted sets are available it load them into RecyclerView
   * else it display a progress dialog to fetch sets from network
   */
  private void loadSetsFromCache() {
    new AsyncTask<Void, Void, List<SetsDataTest>>() {
      @Override
      protected List<SetsDataTest> doInBackground(Void... voids) {
        // A count of zero or less yields null, which onPostExecute reads as an empty cache.
        int count = database.setsDao().getCount();
        Log.e("Robin H", "C  " + count);
        if (count <= 0) {
          return null;
        } else {
          return database.setsDao().getAll();
        }
      }

      @Override
      protected void onPostExecute(List<SetsDataTest> cached) {
        super.onPostExecute(cached);
        if (cached == null) {
          // The progress waits for fetchSets, which runs only when the network is available.
          if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            showProgress();
          }
        } else {
          // The shown list changes on the main thread only; when fetchSets already filled it, the
          // later write wins.
          sets.clear();
          sets.addAll(cached);
        }
        setupRecyclerView();
      }
    }.execute();
  }

  /**
   * Send API request to fetch Question Sets and caches the returned result in the database
   */
  private void fetchSets() {
    ApiService apiService = ApiClient2.getInstance().create(ApiService.class);

    Call<TestSetsModel> setsCall = apiService.getTestSets(getPackageName());

    setsCall.enqueue(new Callback<TestSetsModel>() {
      @Override
      public void onResponse(Call<TestSetsModel> call, Response<TestSetsModel> response) {
        // Boolean.TRUE.equals treats a null success flag as failure; a success whose data list is
        // empty still empties both the shown list and the cache.
        if (response.body() != null && Boolean.TRUE.equals(response.body().getSuccess()) && response.body().getData() != null) {
          HomeQuizActivity.this.sets.clear();
          HomeQuizActivity.this.sets.addAll(response.body().getData());
          clearCachedSets();
          // The list is copied into a new array so the background insert never reads the list that
          // the main thread keeps changing.
          final SetsDataTest[] setsArray = new SetsDataTest[HomeQuizActivity.this.sets.size()];
          HomeQuizActivity.this.sets.toArray(setsArray);
          saveSets(setsArray);

          setupRecyclerView();
        } else {
          Toast.makeText(HomeQuizActivity.this, StringRes.error_load_data, Toast.LENGTH_SHORT).show();
        }
        // Called on both branches because setupRecyclerView hides the progress only when the list
        // is non-empty.
        hideProgress();
      }

      @Override
      public void onFailure(Call<TestSetsModel> call, Throwable t) {
        // A failed call only logs and hides the progress; rows already loaded from the cache stay
        // shown.
        Log.e("Error ", String.valueOf(t.getMessage()));
        hideProgress();
      }
    });

  }

  private void setupRecyclerView() {
    // An empty or missing list does nothing, which leaves any progress shown by loadSetsFromCache
    // for fetchSets to hide.
    if (sets != null && !sets.isEmpty()) {
      if (adapter == null) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter holds the sets list itself, so both loaders refill that list in place and
        // call notifyDataSetChanged instead of making a new adapter.
        adapter = new SetsQuizAdapter(sets, new SetsQuizAdapter.SetsClickListener() {
          @Override
          public void onSetClick(SetsDataTest data) {
            Intent i = new Intent(HomeQuizActivity.this, CatActivity.class);
            // CatActivity reads this String back under the same "SetID" key.
            i.putExtra("SetID", String.valueOf(data.getId()));
            startActivity(i);
          }
        });
        recyclerView.setAdapter(adapter);
      } else {
        adapter.notifyDataSetChanged();
      }
      hideProgress();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_quiz_home);

    database = AppDatabase.getInstance(getApplicationContext());
    recyclerView = findViewById(ViewIds.cat_list);
    ImageView imageBack = findViewById(ViewIds.image_back);
    imageBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    // Must exist before either loader starts, since both callbacks clear and refill it.
    sets = new ArrayList<>();
    loadSetsFromCache();
    if (AppUtils.isNetworkAvailable(this.getApplicationContext())) {
      fetchSets();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
