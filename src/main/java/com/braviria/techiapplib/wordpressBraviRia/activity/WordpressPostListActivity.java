/*
 * Lists posts in one of three modes chosen by intent extras. The first shows stored favourites.
 * The second shows notice board posts fetched through NoticeApiClient and kept only in memory. The
 * third shows the posts of the "CatId" category, fetched through ApiClient, cached in
 * ContentDbHelper and shown from that cache. In both non-favourite modes onCreate first runs
 * loadCachedPosts and then enqueues a silent fetch when online. In category mode each answer saves
 * the posts before loadCachedPosts rereads and shows them. showPosts sorts the shared list newest
 * first and builds the adapter the first time, and tapping a post opens
 * WordpressPostDetailActivity.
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
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.models.PostModel;
import com.braviria.techiapplib.models.Posts;
import com.braviria.techiapplib.util.ContentDbHelper;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.api.ApiClient;
import com.braviria.techiapplib.api.ApiService;
import com.braviria.techiapplib.api.NoticeApiClient;
import com.braviria.techiapplib.wordpressBraviRia.adapter.PostAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class WordpressPostListActivity extends BaseActivity {
    ArrayList<Posts> posts;
    private PostAdapter postAdapter;
    RecyclerView recyclerView;
    /**
     * From the "isFav" extra. It shows stored favourites only, with no fetch, no refresh icon and
     * swipe disabled.
     */
    boolean isFav = false;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    ContentDbHelper postStore;
    String catId;
    /**
     * Sent as the page argument of each request for 50 posts.
     */
    private int page = 1;
    private Boolean IsLastPage = false;
    /**
     * From the "IsNoticeBoard" extra. Posts then come from NoticeApiClient and are shown from
     * memory without being written to postStore.
     */
    boolean isNoticeBoard =false;
    // Set once a fetch has answered, so an empty answer is shown instead of fetched again.
    private boolean fetched = false;

    /**
     * Enqueues the request for up to 50 posts of catId on the current page. refresh true shows the
     * progress indicator. Both callbacks end by stopping the swipe spinner and hiding progress.
     */
    private void fetchPosts(boolean refresh) {
        if(postStore==null) {
            postStore = new ContentDbHelper(getApplicationContext());
        }
        if (refresh) {
            showProgress();
        }

        ApiService service = (isNoticeBoard? NoticeApiClient.getInstance():ApiClient.getInstance()).create(ApiService.class);
        service.getPosts(catId, "50", String.valueOf(page)).enqueue(new Callback<PostModel>() {
            @Override
            public void onResponse(Call<PostModel> call, Response<PostModel> response) {
                fetched = true;
                if (isNoticeBoard) {

                    if (response.body() != null && response.body().getPosts() != null) {
                        // posts was already created by loadCachedPosts in onCreate, so it can be
                        // cleared here. The answer replaces the list in memory and is never saved.
                        posts.clear();
                        posts.addAll(response.body().getPosts());
                        showPosts();
                    }

                } else {
                    if (postStore != null && response.body() != null && response.body().getPosts() != null) {
                        for (int i = 0; i < response.body().getPosts().size(); i++) {
                            Posts post=response.body().getPosts().get(i);
                            // A post with category id 0 gets this screen's catId, which must then
                            // parse as an integer.
                            if(post.getCatID()==0) {
                                post.setCatID(Integer.parseInt(catId));
                            }
                            if(post.getCatName()==null) {
                                // A post with no category name takes the title of its first
                                // category.
                                post.setCatName(post.getCategories().get(0).getTitle());
                            }
                            // i, the post's index in the response, is passed as its position.
                            postStore.savePost(post, i);
                        }
                    }
                    // The list is reread from the store, so it shows what was saved, including the
                    // filled-in category id and name.
                    loadCachedPosts();
                }
                swipeRefreshLayout.setRefreshing(false);
                hideProgress();
            }

            @Override
            public void onFailure(Call<PostModel> call, Throwable t) {
                fetched = true;

                // The notice board has no cache, so on failure it keeps its current list.
                if(!isNoticeBoard) {
                    loadCachedPosts();
                }
                swipeRefreshLayout.setRefreshing(false);
                hideProgress();
            }
        });
    }

    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss in the default locale and time zone. If a
     * ParseException is thrown, the method returns the preset Date(0).
     */
    private Date parseDate(String stringDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(0);
        try {
            date = sdf.parse(stringDate);
        } catch (ParseException e) {
            // unparsable dates sort as the oldest
        }
        return date;
    }

    /**
     * Replaces the list with every favourite in postStore, not limited to catId, and shows it
     * without any network call.
     */
    private void loadFavorites() {
        if (posts == null) {
            posts = new ArrayList<>();
        }else {
            posts.clear();
        }
        posts.addAll(postStore.getFavoritePosts());
        showPosts();
    }

    /**
     * Refills the shared list with the stored posts of catId and shows them. An empty result
     * before any answer starts a fetch that shows progress when online, or shows a toast
     * otherwise.
     */
    private void loadCachedPosts() {
        if (posts == null) {
            posts = new ArrayList<>();
        }else {
            posts.clear();
        }
        posts.addAll(postStore.getPostsByCategory(catId));
        if (posts != null && !posts.isEmpty()) {
            showPosts();
        } else if (!fetched) {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                fetchPosts(true);
            } else {
                Toast.makeText(WordpressPostListActivity.this, "Error : Internet Not Available!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Shared by the refresh icon and the swipe gesture. It turns the spinner on itself, so the
     * icon path shows it too.
     */
    private void refreshPosts() {
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            swipeRefreshLayout.setRefreshing(true);
            fetchPosts(true);
        } else {
            Toast.makeText(WordpressPostListActivity.this, "Need Internet To Refresh!", Toast.LENGTH_SHORT).show();
        }
    }

    private void showPosts() {
        if (posts != null) {
            // The comparator negates the date comparison, so a later date sorts first. A post
            // whose date fails to parse compares as Date(0) and lands below every parsed one. Both
            // dates are parsed again on every comparison.
            Collections.sort(posts, new Comparator<Posts>() {
                @Override
                public int compare(Posts p1, Posts p2) {
                    return -parseDate(p1.getDate()).compareTo(parseDate(p2.getDate()));
                }
            });
        }

        // The adapter wraps this same posts instance, which is why every loader clears and refills
        // the list instead of assigning a new one.
        if (postAdapter == null) {
            postAdapter = new PostAdapter(posts, new PostAdapter.PostClickListener() {
                @Override
                public void onPostClick(Posts post) {
                    Intent intent = new Intent(getApplicationContext(), WordpressPostDetailActivity.class);
                    // Posts travels as a Serializable extra, which the detail screen reads back
                    // with getSerializableExtra.
                    intent.putExtra("PostData", post);
                    startActivity(intent);
                }
            },false);
            layoutManager = new LinearLayoutManager(getApplicationContext());
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
            recyclerView.addItemDecoration(mDividerItemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(postAdapter);
        } else {
            postAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_post_list_wordpress);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipe_refresh_layout);


        recyclerView = (RecyclerView) findViewById(ViewIds.lanuage);

        isFav = getIntent().getBooleanExtra("isFav", false);

        isNoticeBoard = getIntent().getBooleanExtra("IsNoticeBoard", false);

        postStore = new ContentDbHelper(getApplicationContext());
        catId = getIntent().getStringExtra("CatId");

        ImageView backButton=(ImageView)findViewById(ViewIds.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (isFav) {
            loadFavorites();
        } else {
            // Cached posts show first, and the silent fetch below updates them when it answers.
            // With an empty cache, loadCachedPosts has already started a progress-showing fetch of
            // its own.
            loadCachedPosts();

            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                fetchPosts(false);
            }

            // The refresh icon is made visible only outside favourites mode.
            ImageView refreshButton=(ImageView) findViewById(ViewIds.iv_refersh);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshPosts();
                }
            });
        }

        // The favourites are not fetched, so they have no refresh.
        swipeRefreshLayout.setEnabled(!isFav);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPosts();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
