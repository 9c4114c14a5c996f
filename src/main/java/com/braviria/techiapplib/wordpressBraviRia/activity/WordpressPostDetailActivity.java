/*
 * Shows one post received as a Serializable extra: its featured image, its title and HTML body in
 * a WebView, and a star that adds the post to or removes it from the favourites in
 * ContentDbHelper. onCreate binds the views before it calls loadPost, which needs them. loadPost
 * renders the post, sets the toolbar as the action bar, and brings the app bar and the scroll view
 * back to the top. The toolbar's up arrow closes the screen.
 */
package com.braviria.techiapplib.wordpressBraviRia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.braviria.techiapplib.BaseActivity;
import com.bumptech.glide.Glide;
import com.braviria.techiapplib.DrawableRes;
import com.braviria.techiapplib.models.Posts;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.util.ContentDbHelper;

public class WordpressPostDetailActivity extends BaseActivity {

    private ImageView featuredImage;
    private String title, content, imageUrl;
    private Toolbar toolbar;
    private NestedScrollView scrollView;
    private WebView webView;
    Posts post;
    ImageView favButton;
    ContentDbHelper favDb;
    /**
     * Mirrors whether favDb holds this post. It is set in onCreate and flipped on each star tap,
     * together with the icon and the store.
     */
    private boolean isFavorite = false;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;

    /**
     * The cast requires appBarLayout to sit directly inside a CoordinatorLayout. When no behavior
     * is attached, behavior is null and nothing is changed.
     */
    private void resetAppBarScroll() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();

        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
            behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, 1, new int[2]);
        }
    }

    public void loadPost(final Posts post) {
        // Blanks the WebView before the new post is rendered into it.
        webView.loadData("", "text/html; charset=UTF-8", null);
        title = post.getTitle();
        content = post.getContent();
        imageUrl = post.getImageURL();

        // Falls back to the medium thumbnail when the post's own URL is null or shorter than 5
        // characters after trimming, such as an empty or blank string. Every link of the thumbnail
        // chain must also be non-null.
        if ((imageUrl==null || imageUrl.trim().length() < 5) && post.getThumbnail_images() != null && post.getThumbnail_images().getMedium() != null && post.getThumbnail_images().getMedium().getUrl() != null) {
            imageUrl = post.getThumbnail_images().getMedium().getUrl();
        }
        // Glide is called only with a non-blank URL; otherwise featuredImage keeps what it already
        // shows.
        if (imageUrl != null && imageUrl.trim().length() > 0) {
            Glide.with(getApplicationContext()).load(imageUrl).into(featuredImage);
        }

        // The inline CSS limits images to the view's width and stretches iframes to it. The title
        // is put in front of the post body as a heading.
        String css = "<style>img{max-width:100%;height:auto;} iframe{width:100%;}</style> <h2>" + title + "</h2> ";

        String html = css + content;

        // JavaScript and a WebChromeClient are set before the load, so scripts in the post content
        // run when the page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reset the app bar offset and nudge it with a nested pre-scroll
        resetAppBarScroll();

        // The 500 ms delay gives the new content time to lay out before the scroll view is moved
        // back to the top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_post_detail_wordpress);

        favDb = new ContentDbHelper(getApplicationContext());
        favButton = (ImageView) findViewById(ViewIds.iv_fav);
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(ViewIds.collapsingToolbarLayout);
        scrollView = (NestedScrollView) findViewById(ViewIds.nestedScrollView);
        collapsingToolbarLayout.setTitle(getString(StringRes.app_name));
        appBarLayout = (AppBarLayout) findViewById(ViewIds.appbarLayout);
        coordinatorLayout = (CoordinatorLayout) findViewById(ViewIds.coordinatorLayout);

        featuredImage = (ImageView) findViewById(ViewIds.featuredImage);
        webView = (WebView) findViewById(ViewIds.webview_post);
        // WordpressPostListActivity sends this under the same "PostData" key.
        post = (Posts) getIntent().getSerializableExtra("PostData");

        if (post != null) {
            loadPost(post);
        }

        // The lookup and the removal key the favourite by the id as a string, while saving takes
        // the whole post.
        if (favDb.isFavoritePost(String.valueOf(post.getId()))) {
            isFavorite = true;
            favButton.setImageResource(DrawableRes.ic_star_fill);
        } else {
            isFavorite = false;
            favButton.setImageResource(DrawableRes.ic_star_blank);
        }

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFavorite) {
                    favButton.setImageResource(DrawableRes.ic_star_blank);
                    favDb.removeFavoritePost(String.valueOf(post.getId()));
                    isFavorite = false;
                } else {
                    favButton.setImageResource(DrawableRes.ic_star_fill);
                    favDb.saveFavoritePost(post);
                    isFavorite = true;
                }
            }
        });

        // Returning true consumes the long press and setLongClickable(false) switches it off, so
        // no text selection starts in the post.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen on the up arrow, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
