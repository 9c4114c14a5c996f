/*
 * Collects a rating and written feedback and saves them to the Firestore collection "feedback".
 * Tapping one of three cards sets a rating index from 1 to 3 and its localized label, and
 * highlights that card. The send button validates the input, builds a FeedbackModel with the
 * stored user mobile and a timestamp, and writes it to a document named from those two values. On
 * success the screen toasts and closes; on failure it toasts and stays open.
 */
package com.braviria.techiapplib.commonActivityBraviRia;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.util.DateUtil;
import com.braviria.techiapplib.util.PrefManager;

/**
 * This single click handler serves the three rating cards and the send button; the back arrow has
 * its own handler.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Zero, the int default, means no card has been picked; 1 is great, 2 average and 3 bad.
     */
    private int ratingIndex;
    /**
     * The localized string saved with the feedback, set at the same time as ratingIndex.
     */
    private String ratingLabel;
    private Button sendButton;
    private EditText feedbackInput;
    private CardView greatCard, avgCard, badCard;
    private PrefManager userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_feedback);
        userSession = new PrefManager(getApplicationContext());

        // Runs after setContentView, since the view lookups need the inflated layout.
        initViews();
    }

    private void initViews() {
        ImageView ivback = (ImageView) findViewById(ViewIds.image_back);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton = (Button) findViewById(ViewIds.btnSendFeedback);
        feedbackInput = (EditText) findViewById(ViewIds.etFeedback);

        //click listeners for cardviews
        greatCard = (CardView) findViewById(ViewIds.card_great);
        avgCard = (CardView) findViewById(ViewIds.card_avg);
        badCard = (CardView) findViewById(ViewIds.card_bad);

        greatCard.setOnClickListener(this);
        avgCard.setOnClickListener(this);
        badCard.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * The chosen card turns gray and the other two turn white; any index outside 1 to 3 leaves the
     * colors as they are.
     */
    private void highlightRating(int index) {
        switch (index) {
            case 1:
            greatCard.setCardBackgroundColor(Color.GRAY);
            avgCard.setCardBackgroundColor(Color.WHITE);
            badCard.setCardBackgroundColor(Color.WHITE);
            break;

            case 2:
            greatCard.setCardBackgroundColor(Color.WHITE);
            avgCard.setCardBackgroundColor(Color.GRAY);
            badCard.setCardBackgroundColor(Color.WHITE);
            break;

            case 3:
            greatCard.setCardBackgroundColor(Color.WHITE);
            avgCard.setCardBackgroundColor(Color.WHITE);
            badCard.setCardBackgroundColor(Color.GRAY);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Matched by view id; ids not listed here are ignored.
        int id = v.getId();
        if (id == ViewIds.card_great) {
            ratingLabel = getString(StringRes.great);
            ratingIndex = 1;
            highlightRating(ratingIndex);

        } else if (id == ViewIds.card_avg) {
            ratingLabel = getString(StringRes.average);
            ratingIndex = 2;
                highlightRating(ratingIndex);

        } else if (id == ViewIds.card_bad) {
            ratingLabel = getString(StringRes.bad);
            ratingIndex = 3;
                highlightRating(ratingIndex);

        } else if (id == ViewIds.btnSendFeedback) {
            validateAndSubmit();

        }
    }

    private void validateAndSubmit() {
        // With no card picked the index is still 0, so only the select_feedback_card toast is
        // shown and nothing is sent.
        if (ratingIndex == 1 || ratingIndex == 2 || ratingIndex == 3) {
            String feedback = feedbackInput.getText().toString();
            // Average and bad ratings need non-blank text, so a bad rating with "   " only shows
            // msg_fill_suggestions. A great rating is sent even with empty text.
            if (ratingIndex == 2 || ratingIndex == 3) {
                if (feedback.trim().length() > 0) {
                    FeedbackModel feedbackModel = new FeedbackModel(ratingLabel, feedback, userSession.getUserMobile(), DateUtil.formatNow("dd-MM-yyyy hh:mm:ss"));
                    submitFeedback(feedbackModel);
                } else {
                    Toast.makeText(this, StringRes.msg_fill_suggestions, Toast.LENGTH_SHORT).show();
                }
            } else {
                // The great rating goes straight to submission, whatever the text holds.
                FeedbackModel feedbackModel = new FeedbackModel(ratingLabel, feedback, userSession.getUserMobile(), DateUtil.formatNow("dd-MM-yyyy hh:mm:ss"));
                submitFeedback(feedbackModel);
            }
        } else {
            Toast.makeText(this, StringRes.select_feedback_card, Toast.LENGTH_SHORT).show();
        }
    }

    private void submitFeedback(FeedbackModel feedbackModel) {
        // The loader is shown before the async write, and each callback hides it again.
        showLoading();
            // The document id is the added date, an underscore and the user mobile. set replaces
            // any document with the same id, so two sends from the same mobile within the same
            // formatted second end in one document.
            FirebaseFirestore.getInstance().collection("feedback")
                    .document(feedbackModel.getAddedDate() + "_" + feedbackModel.getUserMobile())
                    .set(feedbackModel)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Only a successful write closes the screen.
                            Toast.makeText(FeedbackActivity.this, "Your Feedback Saved Successfully,Our Team Will Contact You Soon.", Toast.LENGTH_SHORT).show();
                            hideLoading();
                            finish();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The activity stays open after a failure, so the user can tap send
                            // again; the message is "Fail" followed by the error text.
                            Toast.makeText(FeedbackActivity.this, "Fail" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            hideLoading();
                        }
                    });

    }
}
