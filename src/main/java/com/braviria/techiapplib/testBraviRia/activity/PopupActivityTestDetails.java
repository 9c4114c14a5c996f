/*
 * Shows a category's HTML popup message and gathers its questions before the user starts the test.
 * onCreate converts the time limit, binds the buttons and calls loadSections. A reply with
 * sections requests each section's questions, while an error or empty reply falls back to loading
 * the whole category's questions under key 0. Every request raises pendingRequests and every
 * successful reply lowers it. Start publishes questionsBySection through
 * AppUtils.questionsByCategory and opens TestActivity with the time limit, the sections and the
 * test name, then closes this popup.
 */
package com.braviria.techiapplib.testBraviRia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.api.ApiClient2;
import com.braviria.techiapplib.api.ApiService;
import com.braviria.techiapplib.models.testModel.DataItemSection;
import com.braviria.techiapplib.models.testModel.QueDataTest;
import com.braviria.techiapplib.models.testModel.ResponseSection;
import com.braviria.techiapplib.models.testModel.TestQuestionModel;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.util.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopupActivityTestDetails extends BaseActivity implements View.OnClickListener {
    String catId = null;
    String popupMessage = null;
    ArrayList<DataItemSection> sections;
    Button takeTestButton, cancelButton;
    private WebView webView;
    private PrefManager session;
    /**
     * Test duration in milliseconds, sent to TestActivity as the Time extra.
     */
    private long timeLimit;
    ArrayList<QueDataTest> questions;
    /**
     * Question lists keyed by numeric section id, with key 0 for the category-wide list; it stays
     * null until a non-empty list arrives.
     */
    HashMap<Integer, ArrayList<QueDataTest>> questionsBySection;
    private String testName;
    /**
     * Requests not yet answered with their sections or questions. Start opens the test only when
     * none is left, so it waits for every reply and a failed request holds it back.
     */
    private int pendingRequests = 0;

    private void loadSections() {
        showProgress();
        pendingRequests++;
        ApiService service = ApiClient2.getClient().create(ApiService.class);

        Call<ResponseSection> call = service.getSections("YOUR_SECTION_API_KEY",catId);

        call.enqueue(new Callback<ResponseSection>() {
            @Override
            public void onResponse(Call<ResponseSection> call, Response<ResponseSection> response) {
                hideProgress();
                // The sections request is counted off here, but the question requests started
                // below each add their own count before this callback returns, so Start cannot get
                // through in between.
                pendingRequests--;
                if (response.code() == 200 && response.body()!=null
                        && response.body().getData() != null
                        && !response.body().getData().isEmpty()) {
                    sections = response.body().getData();
                    // A lone section with id "0" also loads the category's questions directly
                    if(sections!=null&&!sections.isEmpty()&& sections.size()==1 && sections.get(0).getId().equalsIgnoreCase("0")){
                        // The section loop below still runs for that section too, and both replies
                        // land on key 0, so the one that arrives last is kept.
                        loadQuestions(catId);
                    }
                    loadAllSectionQuestions();
                } else {
                    // A non-200, bodiless or empty reply loads the questions for the whole
                    // category instead, and sections is not set.
                    loadQuestions(catId);
                }
            }
            @Override
            public void onFailure(Call<ResponseSection> call, Throwable throwable) {
                hideProgress();
                Toast.makeText(PopupActivityTestDetails.this, StringRes.error_load_data, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void loadQuestions(String catId) {
        showProgress();
        pendingRequests++;
        ApiService service = ApiClient2.getClient().create(ApiService.class);
        Call<TestQuestionModel> call = service.getQuestions("YOUR_QUESTION_API_KEY", catId);
        call.enqueue(new Callback<TestQuestionModel>() {
            @Override
            public void onResponse(Call<TestQuestionModel> call, Response<TestQuestionModel> response) {
                if (response.body() != null && response.body().getData() != null) {
                    takeTestButton.setOnClickListener(PopupActivityTestDetails.this);
                    questions = response.body().getData();
                    if (questions != null && !questions.isEmpty()) {
                        // A fresh map replaces any earlier one, so this category-wide list is held
                        // alone under key 0.
                        questionsBySection = new HashMap<>();
                        questionsBySection.put(0,questions);
                    }
                    // The progress stays while other requests are still out.
                    if (--pendingRequests > 0) return;
                } else {
                    Toast.makeText(PopupActivityTestDetails.this, "Error : " + (response.body() != null ? response.body().getMsg() : ""), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<TestQuestionModel> call, Throwable t) {
            	hideProgress();
                Toast.makeText(PopupActivityTestDetails.this, StringRes.error_load_data, Toast.LENGTH_SHORT).show();
            }
        });

    }
    private void loadSectionQuestions(String sectionId) {
        showProgress();
        pendingRequests++;
        ApiService service = ApiClient2.getClient().create(ApiService.class);
        Call<TestQuestionModel> call = service.getSectionQuestions("YOUR_QUESTION_API_KEY", sectionId);
        call.enqueue(new Callback<TestQuestionModel>() {
            @Override
            public void onResponse(Call<TestQuestionModel> call, Response<TestQuestionModel> response) {
                if (response.body() != null && response.body().getData() != null) {
                    // Start is held back until every section has loaded (pendingRequests).
                    takeTestButton.setOnClickListener(PopupActivityTestDetails.this);
                    questions = response.body().getData();
                    if (questions != null && !questions.isEmpty()) {
                        if (questionsBySection == null) {
                            questionsBySection = new HashMap<>();
                        }
                        // Section ids must be numeric strings, because Integer.parseInt throws
                        // NumberFormatException on any other id; for example, id "12" files its
                        // list under key 12.
                        questionsBySection.put(Integer.parseInt(sectionId),questions);
                    }
                    // The progress stays while other requests are still out.
                    if (--pendingRequests > 0) return;
                } else {
                    Toast.makeText(PopupActivityTestDetails.this, "Error : " + (response.body() != null ? response.body().getMsg() : ""), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<TestQuestionModel> call, Throwable t) {
            	hideProgress();
                Toast.makeText(PopupActivityTestDetails.this, StringRes.error_load_data, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void bindViews() {
        webView = (findViewById(ViewIds.webviewPopup));
        takeTestButton = (findViewById(ViewIds.btnTakeTest));
        cancelButton = (findViewById(ViewIds.btnCancel));
        cancelButton.setOnClickListener(this);
        takeTestButton.setOnClickListener(this);
    }

    private void renderPopupMessage() {
        // Clears the cached drawing and blanks the page before the new content is loaded; this
        // needs webView, which bindViews sets.
        webView.destroyDrawingCache();
        webView.loadUrl("about:blank");
        // Relative upload paths are turned into absolute image URLs
        popupMessage = popupMessage.replaceAll("<img src=\"/user/frontend/web/uploads", "<img src=\"" + getString(com.braviria.techiapplib.StringRes.image_host) + "/user/frontend/web/uploads/");
        String summary = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html>" +
                "<head>" +
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "</head>" +
                "<body>" + popupMessage + "</body></html>";
        webView.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
    }

    private void loadAllSectionQuestions() {
        // With no sections to load, the popup closes itself.
        if(sections==null || sections.isEmpty() ){
            finish();
            return;
        }
        for (DataItemSection section : sections) {
            loadSectionQuestions(section.getId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == takeTestButton) {
            // Taps while any request is still outstanding are ignored, and nothing is shown to the
            // user.
            if (pendingRequests > 0)
                return;
            // Marks the category as taken in preferences before the test screen opens.
            session.setQuizCompleted(catId);
            // Hands the question map to TestActivity through a static field instead of the intent;
            // other screens clear it on create or on resume.
            AppUtils.questionsByCategory = questionsBySection;
            Intent intent = new Intent(this, TestActivity.class);
            intent.putExtra("Time", timeLimit);
            // This is null when the sections reply never set it, as on the category-wide fallback.
            intent.putExtra("SectionData", sections);
            intent.putExtra("TEST_NAME", testName);
            startActivity(intent);
            
        } else if (v != cancelButton)
            return;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.test_activity_popup);
        // Drops any question map left by an earlier test before this one is gathered.
        if (AppUtils.questionsByCategory != null)
            AppUtils.questionsByCategory = null;
        session = new PrefManager(getApplicationContext());
        testName = getIntent().getStringExtra("TEST_NAME");
        catId = getIntent().getStringExtra("CatId");
        // Minutes to milliseconds
        timeLimit = getIntent().getIntExtra("Time",0)*60*1000;
        popupMessage = getIntent().getStringExtra("PopupMsg");
        // Without a CatId the buttons are not bound and no request is made.
        if (catId != null) {
            bindViews();
            loadSections();
        }
        if (popupMessage != null) {
            renderPopupMessage();
        }

    }
}
