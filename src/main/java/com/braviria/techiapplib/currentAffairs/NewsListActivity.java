/*
 * Shows a paged list of current-affairs news fetched through Retrofit, with pull-to-refresh, a
 * refresh icon and infinite scroll. The NewsType intent extra picks one of three service calls.
 * page, hasMore and newsList are shared by the scroll listener, refreshNews and the response
 * callback. Reaching the bottom while hasMore is set increments page and loads it. A page 0
 * response starts a fresh list and later pages are appended, after which onNewsLoaded either
 * installs a new adapter or notifies the current one. The shimmer placeholder and the refresh
 * spinner are stopped after every response or failure.
 */
package com.braviria.techiapplib.currentAffairs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.api.ApiClient2;
import com.braviria.techiapplib.api.ApiService;
import com.braviria.techiapplib.currentAffairs.adapter.DataNewsAdapter;
import com.braviria.techiapplib.models.currentAffairs.DataNews;
import com.braviria.techiapplib.models.currentAffairs.ReciveNewsModel;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.util.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListActivity extends BaseActivity {


    ArrayList<DataNews> newsList;
    RecyclerView recyclerView;
    PrefManager languageUtil;
    private SwipeRefreshLayout swipeRefresh;

    private int visibleCount;
    private int firstVisibleItem;
    private int totalItems;
    private LinearLayoutManager layoutManager;
    private DataNewsAdapter adapter;

    private ShimmerFrameLayout shimmerLayout;
    /**
     * Stays false until a response reports remaining records, so scrolling cannot request page 1
     * before page 0 has arrived.
     */
    private Boolean hasMore = false;
    private int page = 0;
    private int newsType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_post_list_wordpress);
        // 0, the default, selects getDefaultNews, 1 selects getSecondaryNews, and any other value
        // selects getOtherNews.
        newsType = getIntent().getIntExtra("NewsType", 0);
        languageUtil = new PrefManager(getApplicationContext());
        swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds.swipe_refresh_layout);
        shimmerLayout = findViewById(ViewIds.shimmer_view_container);
        recyclerView = findViewById(ViewIds.lanuage);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        findViewById(ViewIds.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivRefresh = findViewById(ViewIds.iv_refersh);
        ivRefresh.setVisibility(View.VISIBLE);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshNews();
            }
        });
        // Without a connection nothing is requested at startup. The refresh icon and
        // pull-to-refresh retry, and they show a toast if still offline.
        if (AppUtils.isNetworkAvailable(getApplicationContext()))
            loadNews();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNews();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked for reaching the end.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItems = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();


                    // The end counts as reached when the first visible index plus the visible row
                    // count covers all items. For example, 12 + 8 >= 20 loads the next page.
                    if (hasMore && (firstVisibleItem + visibleCount >= totalItems)) {
                        // Cleared before the request, so further scroll events start no second
                        // load until a response sets it again.
                        hasMore = false;

                        page++;

                        loadNews();

                    }
                }

            }
        });

    }

    private void loadNews() {

        ApiService service = ApiClient2.getClient().create(ApiService.class);
        Call<ReciveNewsModel> call;
        if (newsType == 0) {
            // The last argument is 1 when the saved language is "hindi", ignoring case, and 0
            // otherwise. The same page number is passed in each of the three branches.
            call = service.getDefaultNews("API_KEY_PLACEHOLDER", getString(StringRes.currentAffairsType), 70, page, languageUtil.getLanguage().equalsIgnoreCase("hindi") ? 1 : 0);
        } else if (newsType == 1) {
            call = service.getSecondaryNews("API_KEY_PLACEHOLDER", getString(StringRes.currentAffairsType), 70, page, languageUtil.getLanguage().equalsIgnoreCase("hindi") ? 1 : 0);
        } else {
            call = service.getOtherNews("API_KEY_PLACEHOLDER", getString(StringRes.currentAffairsType), 70, page, languageUtil.getLanguage().equalsIgnoreCase("hindi") ? 1 : 0);
        }
        call.enqueue(new Callback<ReciveNewsModel>() {
            @Override
            public void onFailure(Call<ReciveNewsModel> call, Throwable t) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<ReciveNewsModel> call, Response<ReciveNewsModel> response) {
                ReciveNewsModel body = response.body();
                // If the body or its data is null, the list and hasMore are left as they were, but
                // the loading indicators below are still stopped.
                if (body != null && body.getData() != null) {
                    // Page 0 gets a new list object, which onNewsLoaded detects by reference to
                    // install a new adapter.
                    if (page == 0)
                        newsList = new ArrayList<>();
                    newsList.addAll(body.getData());
                    // Any remaining records allow the scroll listener to request the next page.
                    if (body.getLeft_rec() > 0) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    onNewsLoaded();
                }
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }


    /**
     * Refresh reloads the list from its first page.
     */
    private void refreshNews() {
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            swipeRefresh.setRefreshing(true);
            // Only page is reset here. hasMore is set again by the page 0 response.
            page = 0;
            loadNews();
        } else {
            Toast.makeText(this, StringRes.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    private void onNewsLoaded() {
        // A new list (page 0) gets a new adapter; later pages were appended to the list it shows.
        if (adapter == null || adapter.getNews() != newsList) {
            adapter = new DataNewsAdapter(newsList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        shimmerLayout.startShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        shimmerLayout.startShimmer();


    }
}
