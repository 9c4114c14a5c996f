/*
 * Lists the child categories of the category id passed in the "CatId" extra, reading them from a
 * local ContentDbHelper store that a Retrofit call refreshes. onCreate enqueues a silent fetch
 * when a network is up and shows what the store already holds at once. Each answer writes the
 * categories to the store, and showCategories then rereads the store, so the list on screen comes
 * from the store and not from the response. The refresh icon and the swipe gesture both start a
 * fetch that shows progress. Tapping a category opens WordpressPostListActivity for that
 * category's id.
 */
package com.braviria.techiapplib.wordpressBraviRia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.models.Categories;
import com.braviria.techiapplib.models.CategoryModel;
import com.braviria.techiapplib.util.ContentDbHelper;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.api.ApiClient;
import com.braviria.techiapplib.api.ApiService;
import com.braviria.techiapplib.wordpressBraviRia.adapter.CategoryAdapter;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class WordpressCatListActivity extends BaseActivity {
    /**
     * Filled only from categoryStore by showCategories. The adapter keeps this same list instance,
     * so the list is cleared and refilled in place rather than replaced.
     */
    ArrayList<Categories> categories;
    private CategoryAdapter categoryAdapter;
    RecyclerView recyclerView;
    ContentDbHelper categoryStore;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Parent id from the "CatId" extra; it selects both the API query and the stored children
     * shown, and is null when the extra is absent.
     */
    String catId = "";
    // Set once a fetch has answered, so an empty answer is shown instead of fetched again.
    private boolean fetched = false;

    /**
     * Enqueues the request for the children of catId. refresh true shows the progress indicator;
     * false, as in onCreate's first fetch, runs without it. Both callbacks end by stopping the
     * swipe spinner and hiding progress, whichever of them was started.
     */
    private void fetchCategories(boolean refresh) {
        if (refresh) {
            showProgress();
        }

        ApiService service = ApiClient.getInstance().create(ApiService.class);

        service.getCategories(catId).enqueue(new Callback<CategoryModel>() {
            @Override
            public void onResponse(Call<CategoryModel> call, Response<CategoryModel> response) {
                // Set before showCategories runs, because showCategories reads it to decide
                // whether an empty store should start another fetch.
                fetched = true;
                // A missing body or category list skips both the store update and the redraw, so
                // the screen stays as it was.
                if (response.body() != null && response.body().getCategories() != null && categoryStore != null) {

                    // Each category is saved with its index in the response; for example, the
                    // third one is saved with position 2.
                    int position = 0;
                    for (Categories cat : response.body().getCategories()) {
                        categoryStore.saveCategory(cat, position);
                        position++;
                    }
                    showCategories();
                }
                swipeRefreshLayout.setRefreshing(false);
                hideProgress();
            }

            @Override
            public void onFailure(Call<CategoryModel> call, Throwable t) {
                fetched = true;
                // The cached categories are still shown on failure, and since fetched is now true
                // an empty cache does not start a retry.
                showCategories();
                swipeRefreshLayout.setRefreshing(false);
                hideProgress();
            }
        });
    }

    /**
     * Refills the list with the stored children of catId. The first non-empty result sets up the
     * view; later calls only notify the adapter. An empty result before any answer starts a
     * progress-showing fetch when online, or shows a toast otherwise. With an empty cache this
     * runs right after onCreate's silent fetch, so two requests can be in flight.
     */
    private void showCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        } else {
            categories.clear();
        }
        categories.addAll(categoryStore.getCategoriesByParent(catId));
        if (categories != null && !categories.isEmpty()) {

            // Built only once, because every addItemDecoration call would stack another divider on
            // the list.
            if (categoryAdapter == null) {
                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                        DividerItemDecoration.VERTICAL);

                recyclerView.addItemDecoration(mDividerItemDecoration);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);

                categoryAdapter = new CategoryAdapter(categories, this, new CategoryAdapter.CategoryClickListener() {
                    @Override
                    public void onCategoryClick(Categories cat) {
                        //launch post activity
                        Intent intent = new Intent(WordpressCatListActivity.this, WordpressPostListActivity.class);
                        // The id is sent as a string because the post list reads it with
                        // getStringExtra.
                        intent.putExtra("CatId",String.valueOf(cat.getId()));

                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(categoryAdapter);
            } else {
                categoryAdapter.notifyDataSetChanged();
            }
        } else if (!fetched) {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                fetchCategories(true);
            } else {
                Toast.makeText(WordpressCatListActivity.this, StringRes.no_internet, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Used by both the refresh icon and the swipe gesture. It turns the spinner on itself, so the
     * icon path shows the spinner too.
     */
    private void refreshCategories() {
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            swipeRefreshLayout.setRefreshing(true);
            fetchCategories(true);
        } else {
            Toast.makeText(WordpressCatListActivity.this, StringRes.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_cat_wordpress);

        catId = getIntent().getStringExtra("CatId");

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipe_refresh_layout);
        ImageView backButton=(ImageView)findViewById(ViewIds.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        categoryStore = new ContentDbHelper(WordpressCatListActivity.this);
        recyclerView = (RecyclerView) findViewById(ViewIds.cat_list);
        // This only enqueues the request; showCategories below runs straight away on whatever the
        // store already holds.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            fetchCategories(false);
        }
        showCategories();

        ImageView imageViewRefresh=(ImageView) findViewById(ViewIds.iv_refersh);
        imageViewRefresh.setVisibility(View.VISIBLE);
        imageViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCategories();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCategories();
            }
        });
    }
}
