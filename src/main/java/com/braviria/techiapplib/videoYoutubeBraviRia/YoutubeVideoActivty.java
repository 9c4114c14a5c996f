/*
 * Lists the videos of a YouTube channel and pages through the API results as the user scrolls
 * down. The API key and channel id arrive as Intent extras. loadVideos requests one page for
 * pageToken, appends the items to a list shared with YoutubeVideoAdapter, and stores the next page
 * token. canLoadMore is a gate between the scroll listener and loadVideos, so at most one further
 * page is requested at a time. updateAdapter builds the adapter and layout manager on the first
 * page and only notifies them on later pages.
 */
package com.braviria.techiapplib.videoYoutubeBraviRia;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.api.ApiClient;
import com.braviria.techiapplib.api.ApiService;
import com.braviria.techiapplib.models.videos.Items;
import com.braviria.techiapplib.models.videos.ResponceVideo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YoutubeVideoActivty extends BaseActivity {

    private String apiKey;
    private String channelId;
    /**
     * Starts false so scrolling cannot trigger a request before the first page has arrived.
     */
    private boolean canLoadMore = false;
    private String pageToken = "";
    RecyclerView recyclerView;
    YoutubeVideoAdapter adapter;
    ArrayList<Items> items;
    LinearLayoutManager layoutManager;
    int visibleItemCount;
    int firstVisibleItem;
    int totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_youtube_video_activty);

        apiKey = getIntent().getStringExtra("Youtube_APIKey");
        channelId = getIntent().getStringExtra("Youtube_ChannelId");
        // Without either value no request can be built, so the activity closes. The toast is still
        // shown because finish only schedules the close, and return skips the rest of the setup.
        if(apiKey == null || channelId == null){
            this.finish();
            Toast.makeText(YoutubeVideoActivty.this,"Unable To Recive Key/Channel",Toast.LENGTH_SHORT).show();
            return;
        }

        ImageView imageView_back = (ImageView)findViewById(ViewIds.image_back);

        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView)findViewById(ViewIds.video_list);

        // An empty token asks for the first page.
        pageToken = "";
        loadVideos();



        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never loads more.
                if (dy > 0) //check for scroll down
                {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    if (canLoadMore) {
                        // Becomes true once the last visible row reaches the end of the list; for
                        // example, rows 45 to 49 visible out of 50 gives 45 + 5 >= 50.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            // Cleared before the request, so further scroll events during loading
                            // start no duplicate request; the response sets it again only when
                            // another page exists.
                            canLoadMore = false;
                            loadVideos();


                        }
                    }
                }
            }
        });

    }








    private void loadVideos() {
        showProgress();
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The fixed arguments "date", "snippet" and "50" are passed unchanged along with the key,
        // the channel and the current token.
        Call<ResponceVideo> call = apiService.getVideos("date","snippet","50",apiKey,channelId,pageToken);
        call.enqueue(new Callback<ResponceVideo>() {
            @Override
            public void onResponse(Call<ResponceVideo> call, Response<ResponceVideo> response) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // Logs the status code, the request and the body as JSON at error level.
                Log.e("videos_res",gson.toJson(response.code()));
                Log.e("videos_err", gson.toJson(call.request()));
                Log.e("videos", gson.toJson(response.body()));

                // Only a 200 response with items changes the list. Any other response leaves
                // canLoadMore false, so no further page is requested.
                if(response.code() == 200)
                {

                    if(response.body().getItems() != null && !response.body().getItems().isEmpty())
                    {
                        if(items == null)
                            items = new ArrayList<>();

                        // canLoadMore is restored only when the response names a next page (a
                        // token longer than two characters).
                        String nextPageToken = response.body().getNextPageToken();
                        if(response.body().getItems() != null && !response.body().getItems().isEmpty() && nextPageToken != null && nextPageToken.trim().length() > 2)
                            canLoadMore = true;
                        items.addAll(response.body().getItems());
                        // updateAdapter runs before pageToken is replaced, so it sees the token
                        // used for this request. The empty first-page token builds the adapter,
                        // and a later token only notifies it.
                        updateAdapter();
                        // The next request asks for the page that this response names.
                        pageToken = nextPageToken;


                    }


                }
                // Progress is hidden on every response, including those that add nothing, and also
                // on failure below.
                hideProgress();

            }

            @Override
            public void onFailure(Call<ResponceVideo> call, Throwable t) {
                Log.e("videos", t.toString());
                hideProgress();

            }
        });
    }

    private void updateAdapter() {
        if(items != null && !items.isEmpty())
        {

            // The adapter holds the same list object, so appended items need only a notification.
            // A null or short token means the first page, which sets up the adapter and the layout
            // manager.
            if(adapter != null && pageToken != null && pageToken.trim().length() > 2)
            {
                adapter.notifyDataSetChanged();
            }
            else
            {
                adapter = new YoutubeVideoAdapter(items);
                layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }

        }
    }



}
