/*
 * Lists courses from the server in a two-column grid and opens the sets screen for the tapped
 * course. onCreate binds the back button and the grid, then loadCourses either reports that there
 * is no connection or calls fetchCourses. A successful reply replaces courses and triggers
 * showCourses. Nothing is cached, so without a network the grid stays empty.
 */
package com.braviria.techiapplib.testBraviRia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.api.ApiClient2;
import com.braviria.techiapplib.api.ApiService;
import com.braviria.techiapplib.models.testModel.DataItemCourse;
import com.braviria.techiapplib.models.testModel.ResponseCourse;
import com.braviria.techiapplib.testBraviRia.adapter.CourseAdapter;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.util.AppUtils2;
import com.braviria.techiapplib.util.GridSpacingItemDecoration;
import com.braviria.techiapplib.util.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseActivity extends BaseActivity {

    RecyclerView recyclerView;
    CourseAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Replaced by the server's list on a successful reply, and empty until then.
     */
    ArrayList<DataItemCourse> courses;

    private void loadCourses() {
        courses = new ArrayList<>();
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            // Offline there is no fallback: only a toast is shown and no request is made.
            Toast.makeText(this, "Internet Error", Toast.LENGTH_SHORT).show();
        } else {
            fetchCourses();

        }
    }

    private void showCourses() {
        if (courses != null && !courses.isEmpty()) {
            // A new adapter and layout manager are set on every call. The tap handler sends the
            // course id as the courseId extra, which HomeActivityTest requires.
            adapter = new CourseAdapter(courses, new CourseAdapter.CourseClickListener() {
                @Override
                public void onCourseClick(DataItemCourse course) {
                    Intent intent = new Intent(CourseActivity.this, HomeActivityTest.class);
                    intent.putExtra("courseId", course.getId());
                    startActivity(intent);
                }
            });
            recyclerView.setNestedScrollingEnabled(false);
            layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, AppUtils2.dpToPx(10), true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the category screen's layout, which supplies the back image and the recycleview
        // grid.
        setContentView(LayoutIds.activity_cat_test);
        new PrefManager(getApplicationContext());

        ImageView backButton = (findViewById(ViewIds.image_back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (findViewById(ViewIds.recycleview));
        loadCourses();
    }

    private void fetchCourses() {
        showProgress();
        ApiService service = ApiClient2.getClient().create(ApiService.class);
        Call<ResponseCourse> call = service.getCourses("YOUR_COURSE_API_KEY");

        call.enqueue(new Callback<ResponseCourse>() {
            @Override
            public void onResponse(Call<ResponseCourse> call, Response<ResponseCourse> response) {
                // A reply is used only when it is a 200 with a non-empty data list; any other
                // reply shows the generic error text.
                if (response.code() == 200 && response.body() != null
                        && response.body().getData() != null
                        && !response.body().getData().isEmpty()) {
                    ArrayList<DataItemCourse> received = response.body().getData();
                    CourseActivity.this.courses = received;
                    showCourses();
                } else {
                    Toast.makeText(CourseActivity.this,
                            getString(StringRes.error),
                            Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseCourse> call, Throwable throwable) {
                // A network failure only hides the progress indicator, with no message and no
                // retry.
                hideProgress();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
