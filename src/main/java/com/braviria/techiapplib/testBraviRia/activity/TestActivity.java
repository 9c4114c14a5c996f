/*
 * Runs a timed multiple-choice test screen that renders each question and its four options as HTML
 * in web views, in English or Hindi. onCreate binds the views, reads the language preference,
 * picks a question list from the shared AppUtils.questionsByCategory map and hands it to
 * showQuestionGroup, which builds the section index, shows the first question and fills the
 * question grid. Next/previous buttons, grid taps and section taps all set currentIndex and then
 * call showCurrentQuestion, which restores the stored choice through updateOptionStyles, and that
 * recounts the four status totals. Answers, marks and clears are written onto the shared question
 * objects, and that same list is handed to ResultActivity on submit.
 */
package com.braviria.techiapplib.testBraviRia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.PopupReportActivity;
import com.braviria.techiapplib.R;
import com.braviria.techiapplib.models.testModel.DataItemSection;
import com.braviria.techiapplib.models.testModel.QueDataTest;
import com.braviria.techiapplib.testBraviRia.adapter.QuestionAdapter;
import com.braviria.techiapplib.testBraviRia.adapter.SectionAdapter;
import com.braviria.techiapplib.testBraviRia.util.ClickableWebView;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.util.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jsoup.parser.Parser;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    WebView questionWebView;
    ClickableWebView option1WebView, option2WebView, option3WebView, option4WebView;
    RecyclerView testRecyclerView, sectionRecyclerView;
    /**
     * Countdown length in milliseconds, read from the "Time" intent extra (0 when absent) before
     * startCountdown uses it.
     */
    private long remainingTimeMillis;
    View navDrawer;
    ImageView imageClose;
    LinearLayout instructionLayout;
    WebView instructionWebView;
    TextView nextButton, previousButton, timerText, finishButton, markButton, clearButton, reportErrorButton;
    ImageView expandImage;
    RelativeLayout optionLayoutA, optionLayoutB, optionLayoutC, optionLayoutD;
    TextView optionATextView, optionBTextView, optionCTextView, optionDTextView;
    TextView questionNumberText;
    /**
     * The list currently on screen; selections, marks and clears are written into these objects,
     * and this is the list sent to the result screen.
     */
    ArrayList<QueDataTest> questions;
    private PrefManager languagePrefs;

    {
        // Result is not used
        Environment.getExternalStorageDirectory().toString();
    }

    ArrayList<DataItemSection> sectionData;
    Switch languageSwitch;
    /**
     * Question lists keyed by group id; this is the shared AppUtils map, so the merged list put
     * into it in onCreate is visible outside this activity.
     */
    HashMap<Integer, ArrayList<QueDataTest>> questionGroups;
    QuestionAdapter questionAdapter;
    /**
     * Section name to the index of its first question, in order of first appearance; section taps
     * jump to that index.
     */
    LinkedHashMap<String, Integer> sectionCategorized;
    SectionAdapter sectionAdapter;
    /**
     * Position in questions of the question being shown; every navigation path sets it before
     * calling showCurrentQuestion.
     */
    int currentIndex = 0;
    /**
     * Id of the question last rendered, sent with an error report; stays -1 until a question has
     * been shown.
     */
    private int currentQuestionId = -1;
    /**
     * Four disjoint status totals rebuilt by computeAnswerCounts; together they add up to
     * questions.size().
     */
    private int answered = 0, notAnswered = 0, answered_marked = 0, marked = 0;
    /**
     * True when the English text is shown; the language switch being checked means Hindi.
     */
    private boolean englishSelected = true;
    private TextView tvAnswered, tvNotAnswered, tvAnsweredMarked, tvMarked, tvMarkDetails;
    private ArrayList<String> sectionCategory;
    /**
     * Index of the section chip last scrolled to; starts at 0, so the first section never triggers
     * a scroll.
     */
    private int mLastSelectedSection = 0;

    /**
     * Entities are unescaped first so that escaped image tags become real tags that fixImageUrls
     * can match. Loading about:blank clears the previous page before the new content is loaded.
     * The style rule is placed ahead of the document so images shrink to the view's width.
     */
    private void loadHtmlIntoWebView(WebView webView, String htmlData) {
        htmlData = Parser.unescapeEntities(htmlData, false);
        webView.destroyDrawingCache();
        webView.loadUrl("about:blank");
        String styleTag = "<style>img{display: inline; height: auto; max-width: 100%;}</style>";
        String bodyTag = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head><body>" + fixImageUrls(htmlData) + "</body></html>";
        webView.loadDataWithBaseURL(null, styleTag + bodyTag, "text/html", "utf-8", null);
    }

    /**
     * Opening the panel shows the drawer and its close icon and hides the expand icon; closing
     * does the reverse, so only one of the two icons is visible at a time.
     */
    private void setQuestionPanelVisible(boolean visible) {
        if (visible) {
            navDrawer.setVisibility(View.VISIBLE);
            imageClose.setVisibility(View.VISIBLE);
            expandImage.setVisibility(View.GONE);
        } else {
            navDrawer.setVisibility(View.GONE);
            imageClose.setVisibility(View.GONE);
            expandImage.setVisibility(View.VISIBLE);
        }
    }

    // Turns relative upload paths into absolute server URLs
    private String fixImageUrls(String htmlData) {
        // Null or empty input is returned unchanged, so loadHtmlIntoWebView can pass through
        // options that have no text.
        if (htmlData == null || htmlData.isEmpty()) {
            return htmlData;
        } else {
            // replaceAll takes the first argument as a regex; these paths contain no regex
            // metacharacters, so they match literally.
            htmlData = htmlData.replaceAll("<img src=\"/user/frontend/web/uploads", "<img src=\"" + getString(R.string.image_host) + "/user/frontend/web/uploads/");
            // Example: src="/question_uploads/a.png" becomes src="" + image_host +
            // "/question_uploads/a.png".
            htmlData = htmlData.replaceAll("src=\"/question_uploads", "src=\"" + getString(R.string.image_host) + "/question_uploads");
        }
        return htmlData;
    }

    /**
     * The section index is built before the emptiness check, so it runs for every group passed in;
     * rendering and the grid only happen when the list has at least one question.
     */
    private void showQuestionGroup(int groupKey) {
        questions = questionGroups.get(groupKey);
        buildSectionIndex();
        if (questions != null && !questions.isEmpty()) {
            showCurrentQuestion();
            setupQuestionList();
        }
    }

    /**
     * 0 clears the stored choice and attempted flag; 1 to 4 store that choice, mark the question
     * attempted and highlight one letter badge; any other value changes nothing but the totals.
     * showCurrentQuestion passes the stored choice, so revisiting a question restores its
     * highlight.
     */
    private void updateOptionStyles(int option) {
        if (questions == null)
            return;
        if (option == 0) {
            questions.get(currentIndex).setAttemptedStatus(0);
            questions.get(currentIndex).setSelectedOption(0);
            optionATextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
            optionBTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
            optionCTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
            optionDTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
        } else
            switch (option) {
                case 1:
                    questions.get(currentIndex).setAttemptedStatus(1);
                    questions.get(currentIndex).setSelectedOption(1);
                    if (questionAdapter != null) {
                        questionAdapter.notifyDataSetChanged();
                    }
                    optionATextView.setBackground(getResources().getDrawable(R.drawable.round_tv_selected));
                    optionBTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    optionCTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    optionDTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    break;
                case 2:
                    questions.get(currentIndex).setAttemptedStatus(1);
                    questions.get(currentIndex).setSelectedOption(2);
                    if (questionAdapter != null) {
                        questionAdapter.notifyDataSetChanged();
                    }
                    optionATextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    optionBTextView.setBackground(getResources().getDrawable(R.drawable.round_tv_selected));
                    optionCTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    optionDTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    break;
                case 3:
                    questions.get(currentIndex).setAttemptedStatus(1);
                    questions.get(currentIndex).setSelectedOption(3);
                    if (questionAdapter != null) {
                        questionAdapter.notifyDataSetChanged();
                    }
                    optionATextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    optionBTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    optionCTextView.setBackground(getResources().getDrawable(R.drawable.round_tv_selected));
                    optionDTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    break;
                case 4:
                    questions.get(currentIndex).setAttemptedStatus(1);
                    questions.get(currentIndex).setSelectedOption(4);
                    if (questionAdapter != null) {
                        questionAdapter.notifyDataSetChanged();
                    }
                    optionATextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    optionBTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    optionCTextView.setBackground(getResources().getDrawable(R.drawable.round_tv));
                    optionDTextView.setBackground(getResources().getDrawable(R.drawable.round_tv_selected));
                    break;
            }
        // Totals are recounted after every branch, so the counters follow each selection or clear.
        computeAnswerCounts();
    }

    /**
     * Example: section names A, A, B, null give {A:0, B:2}; null names are skipped, and only the
     * first index of each name is kept.
     */
    private void buildSectionIndex() {
        sectionCategorized = new LinkedHashMap<>();
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getSec_name() != null && !sectionCategorized.containsKey(questions.get(i).getSec_name())) {
                sectionCategorized.put(questions.get(i).getSec_name(), i);
            }
        }
        setupSectionList();
    }

    private void bindViews() {
        languageSwitch = findViewById(R.id.switch_language);
        testRecyclerView = findViewById(R.id.recyclerViewTest);
        tvMarkDetails = findViewById(R.id.tvMarkDetails);
        questionWebView = findViewById(R.id.webViewQuestion);
        option1WebView = findViewById(R.id.tv_opt1);
        option2WebView = findViewById(R.id.tv_opt2);
        option3WebView = findViewById(R.id.tv_opt3);
        option4WebView = findViewById(R.id.tv_opt4);
        questionWebView.setBackgroundColor(Color.TRANSPARENT);
        option1WebView.setBackgroundColor(Color.TRANSPARENT);
        option2WebView.setBackgroundColor(Color.TRANSPARENT);
        option3WebView.setBackgroundColor(Color.TRANSPARENT);
        option4WebView.setBackgroundColor(Color.TRANSPARENT);
        optionATextView = findViewById(R.id.fixA);
        optionBTextView = findViewById(R.id.fixB);
        optionCTextView = findViewById(R.id.fixC);
        optionDTextView = findViewById(R.id.fixD);
        sectionRecyclerView = findViewById(R.id.recycler_view_sections);
        tvAnswered = findViewById(R.id.tvCountAttempted);
        tvNotAnswered = findViewById(R.id.tvCountUnattempted);
        tvAnsweredMarked = findViewById(R.id.tvCountAttemptedAndMarked);
        tvMarked = findViewById(R.id.tvCountMarked);
        optionLayoutA = findViewById(R.id.layoutA);
        optionLayoutB = findViewById(R.id.layoutB);
        optionLayoutC = findViewById(R.id.layoutC);
        optionLayoutD = findViewById(R.id.layoutD);
        instructionLayout = findViewById(R.id.layoutInstr);
        instructionWebView = findViewById(R.id.tvInstruction);
        questionNumberText = findViewById(R.id.tvQueFix);
        nextButton = findViewById(R.id.tv_next);
        previousButton = findViewById(R.id.tv_pre);
        navDrawer = findViewById(R.id.mainNavDrawer);
        imageClose = findViewById(R.id.ivImageClose);
        expandImage = findViewById(R.id.ivImageExpand);
        timerText = findViewById(R.id.tv_timer_count);
        finishButton = findViewById(R.id.tv_finish);
        markButton = findViewById(R.id.tvMark);
        clearButton = findViewById(R.id.tvClear);
        reportErrorButton = findViewById(R.id.tvReportError);
        finishButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        reportErrorButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        expandImage.setOnClickListener(this);
        imageClose.setOnClickListener(this);
        optionLayoutA.setOnClickListener(this);
        optionLayoutB.setOnClickListener(this);
        optionLayoutC.setOnClickListener(this);
        optionLayoutD.setOnClickListener(this);
        option1WebView.setOnClickListener(this);
        option2WebView.setOnClickListener(this);
        option3WebView.setOnClickListener(this);
        option4WebView.setOnClickListener(this);
        WebSettings webSettings = questionWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    private void setupQuestionList() {
        // A tap in the grid jumps straight to that question and closes the panel so the question
        // is visible.
        questionAdapter = new QuestionAdapter(questions, new QuestionAdapter.QuestionClickListener() {
            @Override
            public void onQuestionClick(int position) {
                currentIndex = position;
                showCurrentQuestion();
                setQuestionPanelVisible(false);

            }
        });
        testRecyclerView.setHasFixedSize(true);
        // The grid shows six question tiles per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        testRecyclerView.setLayoutManager(gridLayoutManager);
        testRecyclerView.setAdapter(questionAdapter);
    }

    private void setupSectionList() {
        // The section strip is only built when there are at least two distinct sections; otherwise
        // sectionAdapter stays as it was and showCurrentQuestion skips the section highlight.
        if (sectionCategorized.size() > 1) {
            sectionCategory = new ArrayList<>();
            for (String cat : sectionCategorized.keySet()) {
                sectionCategory.add(cat);
            }
            sectionAdapter = new SectionAdapter(sectionCategory, new SectionAdapter.SectionClickListener() {
                @Override
                public void onSectionClick(String sectionName) {
                    // Jumps to the first question of the tapped section, using the index recorded
                    // in buildSectionIndex.
                    currentIndex = sectionCategorized.get(sectionName);
                    showCurrentQuestion();
                }
            });
            sectionRecyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            sectionRecyclerView.setLayoutManager(linearLayoutManager);
            sectionRecyclerView.setAdapter(sectionAdapter);
        }
    }

    /**
     * Marked questions split into answered_marked or marked, and unmarked ones into answered or
     * notAnswered. Example: one question marked and attempted, one only marked and one untouched
     * give 0, 1, 1, 1 for answered, notAnswered, answered_marked, marked.
     */
    private void computeAnswerCounts() {
        answered = 0;
        notAnswered = 0;
        answered_marked = 0;
        marked = 0;
        for (QueDataTest q : questions) {
            int markedStatus = q.getMarkedStatus();
            int attemptedStatus = q.getAttemptedStatus();
            if (markedStatus == 1) {
                if (attemptedStatus == 1) {
                    answered_marked++;
                } else {
                    marked++;
                }
            } else {
                if (attemptedStatus == 1) {
                    answered++;
                } else {
                    notAnswered++;
                }
            }
        }
        showAnswerCounts();
    }

    private void showAnswerCounts() {
        tvAnswered.setText(String.valueOf(answered));
        tvNotAnswered.setText(String.valueOf(notAnswered));
        tvAnsweredMarked.setText(String.valueOf(answered_marked));
        tvMarked.setText(String.valueOf(marked));
    }

    /**
     * Renders the question at currentIndex in the chosen language, with its four options,
     * instructions, marks line and section highlight. If the question text is null or blank in the
     * chosen language but not in the other, the language flag flips, the switch label and a message
     * are updated, and the method shows the question in the other language instead.
     */
    private void showCurrentQuestion() {
        QueDataTest q = questions.get(currentIndex);
        currentQuestionId = q.getId();
        String questionText = englishSelected ? q.getQuestion_english() : q.getQuestion_hindi();
        String otherText = englishSelected ? q.getQuestion_hindi() : q.getQuestion_english();
        // The flip happens only when the other language has text, so the recursive call finds text
        // and does not recurse again. Example: English chosen, English blank, Hindi present: the
        // switch reads "See in English", the flag becomes false and the message says "Hindi".
        if ((questionText == null || questionText.trim().isEmpty()) && otherText != null && !otherText.trim().isEmpty()) {
            final String message = englishSelected ? "See in English" : "See in Hindi";
            languageSwitch.setText(message);
            englishSelected = !englishSelected;
            showMessage("Test Only Available in " + (englishSelected ? "English" : "Hindi"));
            showCurrentQuestion();
            return;
        }

        loadHtmlIntoWebView(questionWebView, englishSelected ? q.getQuestion_english() : q.getQuestion_hindi());
        loadHtmlIntoWebView(option1WebView, englishSelected ? q.getOption_1_english() : q.getOption_1_hindi());
        loadHtmlIntoWebView(option2WebView, englishSelected ? q.getOption_2_english() : q.getOption_2_hindi());
        loadHtmlIntoWebView(option3WebView, englishSelected ? q.getOption_3_english() : q.getOption_3_hindi());
        loadHtmlIntoWebView(option4WebView, englishSelected ? q.getOption_4_english() : q.getOption_4_hindi());
        // Numbers are shown 1-based, so index 0 is labelled as question 1.
        questionNumberText.setText(getString(R.string.que_no) + (currentIndex + 1));
        if (q.getInstructions() != null && q.getInstructions().trim().length() > 0) {
            instructionLayout.setVisibility(View.VISIBLE);
            loadHtmlIntoWebView(instructionWebView, q.getInstructions());
        } else {
            instructionLayout.setVisibility(View.GONE);
        }
        updateOptionStyles(q.getSelectedOption());
        // The marks line is only rewritten when a positive mark is present; otherwise the text
        // from the previous question is left as it was.
        if (q.getPostiveMark()!=null&&q.getPostiveMark().length()>0) {
            tvMarkDetails.setText("Marks : " + q.getPostiveMark() + ",-" + q.getNegativeMark());
        }
        if (sectionAdapter != null) {
            sectionAdapter.setSelectedSection(q.getSec_name());
            // Section names are compared ignoring case, and the strip scrolls only when the
            // section index differs from the last one, so moving within a section does not scroll.
            for (int i = 0; i < sectionCategory.size(); i++) {
                if (sectionCategory.get(i).equalsIgnoreCase(q.getSec_name()) && mLastSelectedSection != i) {
                    sectionRecyclerView.smoothScrollToPosition(i);
                    mLastSelectedSection = i;
                }
            }
        }
    }

    private void setupLanguageSwitch() {
        // The switch is checked before its listener is attached, so setting up Hindi here does not
        // trigger a redraw; onCreate renders afterwards.
        if (languagePrefs.getLanguage().equalsIgnoreCase("hindi")) {
            englishSelected = false;
            languageSwitch.setChecked(true);
            final String message = "See in English";
            languageSwitch.setText(message);

        } else {
            englishSelected = true;
            final String message = "See in Hindi";
            languageSwitch.setText(message);
        }
        languageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means Hindi. The early return covers toggling before any question list
                // has been loaded.
                englishSelected = !isChecked;
                final String message = isChecked ? "See in English" : "See in Hindi";
                languageSwitch.setText(message);
                if (questions == null)
                    return;
                showCurrentQuestion();
            }
        });
    }

    private void startCountdown() {
        // Ticks once per second; the timer is not kept in a field, and onFinish only replaces the
        // label.
        new CountDownTimer(remainingTimeMillis, 1000) {
            @Override
            public void onFinish() {
                timerText.setText(R.string.done);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3,725,000 ms gives hours 1, minutes 2 and seconds 5, printed as "
                // 1:02:05" because the hour field is space-padded to two characters.
                String hms = String.format(Locale.getDefault(), "%2d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                timerText.setText("Time Left" + "\n" + hms);
            }
        }.start();
    }

    private void showSubmitDialog() {
        AlertDialog.Builder builder;
        // The custom dialog style is only applied on Lollipop and later; older versions get the
        // default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(TestActivity.this, R.style.CustomAlertDialogPopup);
        } else {
            builder = new AlertDialog.Builder(TestActivity.this);
        }
        builder.setTitle(R.string.submit_test);
        builder.setMessage(R.string.submit_test_msg);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(TestActivity.this, ResultActivity.class);
                // The answered list goes along as a Serializable extra, so its elements must be
                // serializable when the intent is delivered.
                intent.putExtra("ResultData", questions);
                startActivity(intent);
                // Finishing after starting the result screen means Back does not return to the
                // test.
                TestActivity.this.finish();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setIcon(android.R.drawable.checkbox_on_background);
        builder.show();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity; both the option row and its web view map to the same
        // choice, so a tap anywhere on an option selects it.
        if (view == nextButton) {
            if (questions == null)
                return;
            if (questions.size() > currentIndex + 1) {
                currentIndex += 1;
                showCurrentQuestion();
            } else {
                Toast.makeText(this, R.string.test_finish, Toast.LENGTH_SHORT).show();
            }
        } else if (view == previousButton) {
            if (questions == null)
                return;
            if ((currentIndex - 1) >= 0) {
                currentIndex -= 1;
                showCurrentQuestion();
            } else {
                Toast.makeText(this, R.string.no_pre_que, Toast.LENGTH_SHORT).show();
            }
        } else if (view == expandImage) {
            setQuestionPanelVisible(true);
        } else if (view == imageClose) {
            setQuestionPanelVisible(false);
        } else if (view == finishButton) {
            showSubmitDialog();
        } else if (view == markButton) {
            if (questions == null)
                return;
            // Marking only sets the flag; there is no unmark here apart from Clear, which resets
            // it along with the answer.
            questions.get(currentIndex).setMarkedStatus(1);
            if (questionAdapter != null) {
                questionAdapter.notifyDataSetChanged();
            }
            computeAnswerCounts();
            Toast.makeText(this, R.string.que_marked, Toast.LENGTH_SHORT).show();
        } else if (view == clearButton) {
            if (questions == null)
                return;
            // Choice, attempted and marked are all reset before updateOptionStyles(0) repaints the
            // badges and recounts the totals.
            questions.get(currentIndex).setSelectedOption(0);
            questions.get(currentIndex).setAttemptedStatus(0);
            questions.get(currentIndex).setMarkedStatus(0);
            if (questionAdapter != null) {
                questionAdapter.notifyDataSetChanged();
            }
            updateOptionStyles(0);
        } else if (view == reportErrorButton) {
            Intent reportIntent = new Intent(TestActivity.this, PopupReportActivity.class);
            // The id is sent as a string; it is -1 if no question has been rendered yet.
            reportIntent.putExtra("QueId", String.valueOf(currentQuestionId));
            startActivity(reportIntent);
        } else if (view == optionLayoutA || view == option1WebView) {
            updateOptionStyles(1);
        } else if (view == optionLayoutB || view == option2WebView) {
            updateOptionStyles(2);
        } else if (view == optionLayoutC || view == option3WebView) {
            updateOptionStyles(3);
        } else if (view == optionLayoutD || view == option4WebView) {
            updateOptionStyles(4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_test);
        languagePrefs = new PrefManager(getApplicationContext());
        // The test name extra is read but its value is not kept.
        getIntent().getStringExtra("TEST_NAME");
        // Questions come from the shared AppUtils.questionsByCategory map. With section data, the
        // sections' groups (keyed by their ids as ints) are joined in section order under the
        // first section's key, so the section strip and the result cover every section. Without
        // section data, key 0 is used. Empty section data with groups present shows nothing.
        sectionData = (ArrayList<DataItemSection>) getIntent().getSerializableExtra("SectionData");
        // bindViews and setupLanguageSwitch must run before any group is shown, because rendering
        // uses the web views, the switch and the counter views.
        questionGroups = AppUtils.questionsByCategory;
        bindViews();
        setupLanguageSwitch();
        if (sectionData != null && !sectionData.isEmpty() && questionGroups != null && !questionGroups.isEmpty()) {
            ArrayList<QueDataTest> allSections = new ArrayList<>();
            for (DataItemSection section : sectionData) {
                // Section ids are parsed with Integer.parseInt, so a non-numeric id throws
                // NumberFormatException here.
                ArrayList<QueDataTest> group = questionGroups.get(Integer.parseInt(section.getId()));
                if (group != null) allSections.addAll(group);
            }
            // Example: sections "3" and "5" with 2 and 4 questions produce a 6-question list that
            // replaces group 3 in the shared map.
            questionGroups.put(Integer.parseInt(sectionData.get(0).getId()), allSections);
            showQuestionGroup(Integer.parseInt(sectionData.get(0).getId()));
        } else if (sectionData == null && (questionGroups != null && !questionGroups.isEmpty())) {
            showQuestionGroup(0);
        }
        // A missing "Time" extra yields 0, which still passes the non-negative check and starts a
        // zero-length countdown.
        remainingTimeMillis = getIntent().getLongExtra("Time", 0);
        if (remainingTimeMillis >= 0) {
            startCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; a denied or cancelled request (empty results) shows a
        // message, and a grant does nothing further.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    showMessage("PDF Downloading Need Write Permission");
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
