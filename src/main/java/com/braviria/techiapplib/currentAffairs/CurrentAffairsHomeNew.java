/*
 * Sets the back button to close the screen. Each of the three feed views gets a click listener
 * that opens NewsListActivity, passing that view's index in the types array as the int extra
 * "NewsType".
 */
package com.braviria.techiapplib.currentAffairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;

/**
 * The news feeds the server offers (default, secondary, other); each opens NewsListActivity with
 * its NewsType (0, 1, 2).
 */
public class CurrentAffairsHomeNew extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_current_affairs_home_new);
        findViewById(ViewIds.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The array order fixes the number each feed sends: default 0, secondary 1, other 2.
        // Reordering it changes which feed NewsListActivity is asked for.
        int[] types = {ViewIds.news_type_default, ViewIds.news_type_secondary, ViewIds.news_type_other};
        for (int i = 0; i < types.length; i++) {
            // Copied into a final local because the anonymous listener cannot capture the changing
            // loop counter i.
            final int newsType = i;
            findViewById(types[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CurrentAffairsHomeNew.this, NewsListActivity.class);
                    intent.putExtra("NewsType", newsType);
                    startActivity(intent);
                }
            });
        }
    }
}
