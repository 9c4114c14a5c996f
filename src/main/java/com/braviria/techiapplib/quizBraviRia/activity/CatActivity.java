/*
 * Shows the quiz categories of one set: onCreate reads the set id from the "SetID" extra,
 * loadTests fetches that set's categories over Retrofit into the tests list, and setupRecyclerView
 * binds the list to a CatQuizAdapter that it builds once and afterwards only notifies. Tapping a
 * category opens QuizActivity with the category's id, time and popup message when the user is
 * logged in, and the login screen otherwise.
 */
package com.braviria.techiapplib.quizBraviRia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.quiz.adapters.CatQuizAdapter;
import com.braviria.techiapplib.models.testModel.CatDataTest;
import com.braviria.techiapplib.models.testModel.TestCatModel;
import com.braviria.techiapplib.network.ApiClient2;
import com.braviria.techiapplib.network.ApiService;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.util.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatActivity extends BaseActivity {

  /**
   * Set id from the launching intent, sent as the parameter of getTestCategories; loading runs
   * only when it is non-null.
   */
  String setId;
  RecyclerView recyclerView;
  /**
   * Null until initData runs; the adapter keeps this same list instance, so loadTests refills it
   * in place rather than replacing it.
   */
  ArrayList<CatDataTest> tests;
  PrefManager userSession;
  CatQuizAdapter adapter;

  private void loadTests() {
    showProgress();
    ApiService apiService = ApiClient2.getInstance().create(ApiService.class);
    Call<TestCatModel> catTests = apiService.getTestCategories(setId);
    catTests.enqueue(new Callback<TestCatModel>() {
      @Override
      public void onResponse(Call<TestCatModel> call, Response<TestCatModel> response) {
        // Only HTTP 200 with a non-empty data list replaces the rows; an empty list or a missing
        // body keeps any rows already shown and shows a toast instead. For a non-2xx code Retrofit
        // leaves body() null, so that toast shows only the error prefix.
        if (response.code() == 200) {
          if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
            tests.clear();
            tests.addAll(response.body().getData());
            setupRecyclerView();
          } else {
            Toast.makeText(CatActivity.this, getString(StringRes.error) + (response.body() != null ? response.body().getMsg() : ""), Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(CatActivity.this, getString(StringRes.error) + (response.body() != null ? response.body().getMsg() : ""), Toast.LENGTH_SHORT).show();
        }
        hideProgress();
      }

      @Override
      public void onFailure(Call<TestCatModel> call, Throwable t) {
        hideProgress();
      }
    });
  }

  private void initData() {
    tests = new ArrayList<>();
    // When offline no request is made and the list stays empty, with no message shown.
    if (AppUtils.isNetworkAvailable(this.getApplicationContext())) {
      loadTests();
    }
  }

  private void setupRecyclerView() {
    if (tests != null && !tests.isEmpty()) {
      if (adapter == null) {
        adapter = new CatQuizAdapter(tests, this, new CatQuizAdapter.CatClickListener() {
          @Override
          public void onCategoryClick(CatDataTest data) {
            // Login state is read at click time, so a login completed after the list was built
            // takes effect on the next tap.
            if (!userSession.isLogin()) {
              Toast.makeText(CatActivity.this, StringRes.msg_user_no_login, Toast.LENGTH_SHORT).show();
              AppUtils.openLoginFromActivity(CatActivity.this);
            } else {
              Intent i = new Intent(CatActivity.this, QuizActivity.class);
              i.putExtra("CatId", String.valueOf(data.getId()));
              i.putExtra("Time", data.getTime());
              i.putExtra("PopupMsg", data.getMsgPopup());
              startActivity(i);
            }
          }
        });

        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
      } else {
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_cat_test);

    // Set here, before loading starts, so it exists by the time any category row can be clicked.
    userSession = new PrefManager(getApplicationContext());

    ImageView imageBack = findViewById(ViewIds.image_back);

    imageBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    recyclerView = findViewById(ViewIds.recycleview);
    // HomeQuizActivity puts the set id under this key as String.valueOf of its numeric id.
    setId = getIntent().getStringExtra("SetID");
    if (setId != null) {
      initData();
    } else {
      showMessage("Unable to get Data");
    }
  }


  @Override
  protected void onResume() {
    super.onResume();
    // The adapter is null until the first successful load, so the first resume does nothing; later
    // resumes redraw the rows from the shared list.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
