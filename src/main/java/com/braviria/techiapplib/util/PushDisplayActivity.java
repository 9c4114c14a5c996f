/*
 * Shows a pushed notification's title and message, read from the "Title" and "Msg" intent extras.
 * onCreate sets the layout, binds the views and then fills them. Closing by the button or by back
 * restarts the app at its home screen instead of returning to an earlier screen.
 */
package com.braviria.techiapplib.util;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;

public class PushDisplayActivity extends AppCompatActivity {

    TextView titleView;
    TextView messageView;

    private void bindViews() {
        titleView = findViewById(ViewIds.tv_title);
        messageView = findViewById(ViewIds.tv_msg);
        findViewById(ViewIds.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through onBackPressed, so both ways out end in
                // returnToHome.
                onBackPressed();
            }
        });
    }

    private void returnToHome() {
        AppUtils.restartApp(PushDisplayActivity.this);
    }

    private void showExtras() {
        String title = getIntent().getStringExtra("Title");
        String message = getIntent().getStringExtra("Msg");
        // A missing extra leaves the layout's own text in place.
        if (title != null && titleView != null) {
            titleView.setText(title);
        }
        if (message != null && messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back restarts at home instead of only finishing.
        returnToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_push_display);
        bindViews();
        showExtras();
    }
}
