/*
 * Runs a timed multiple-choice quiz for one category, showing one question at a time in web views
 * and recording each answer in the local database. Questions come from the network, which replaces
 * the category's stored copy, or from the database when the fetch fails, the device is offline or
 * saved progress exists; both paths end in startQuiz, which shows the current question and creates
 * the countdown. Answering locks the question and marks the right and wrong options until Next
 * moves on. Finishing, timing out or passing the last question saves progress through PrefManager
 * and opens QuizResultActivity, while pause and back save progress with a true flag.
 */
package com.braviria.techiapplib.quizBraviRia.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.braviria.techiapplib.AppDatabase;
import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.DrawableRes;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.testBraviRia.util.ClickableWebView;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.util.CountDownTimerPausable;
import com.braviria.techiapplib.util.PrefManager;
import com.braviria.techiapplib.network.ApiClient2;
import com.braviria.techiapplib.network.ApiService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ten minutes in milliseconds (600000); only the starting value of timeLimit and
     * remainingTime, since readIntent always overwrites timeLimit.
     */
    private final static long DEFAULT_QUIZ_TIME_LIMIT = 10 * 60 * 1000;
    /**
     * Must hold a decimal integer once questions are read or written, because every database call
     * parses it with Integer.parseInt.
     */
    String categoryId;
    /**
     * True between onResume and onPause; the timer's onTick updates remainingTime and the display
     * only while it is set.
     */
    Boolean resumed = false;
    /**
     * Number of questions shown so far, which is both the 1-based number of the question on screen
     * and the 0-based index of the next one; it is the value saved as progress.
     */
    int questionIndex = 0;
    /**
     * 1 to 4, matching option1 to option4 and the A to D labels; a value outside that range marks
     * no option green.
     */
    int correctOption = 0;
    int correctCount = 0;
    /**
     * Set by the first answer to a question and cleared by showQuestion, so each question takes
     * one answer and Next works only after it.
     */
    Boolean answerLocked = false;
    private AppDatabase database;
    private RelativeLayout rootLayout;
    private TextView questionCounter;
    WebView questionView;
    ClickableWebView option1;
    ClickableWebView option2;
    ClickableWebView option3;
    ClickableWebView option4;
    TextView optionLabelA;
    TextView optionLabelB;
    TextView optionLabelC;
    TextView optionLabelD;
    ImageView optionImageA;
    ImageView optionImageB;
    ImageView optionImageC;
    ImageView optionImageD;
    TextView timerText;
    TextView finishText;
    TextView pauseText;
    Button nextButton;
    LinearLayout instructionLayout;
    ReadMoreTextView instructionText;

    CountDownTimerPausable countdownTimer;
    PrefManager quizProgress;

    /**
     * Filled by the database load or replaced with the server list in fetchQuestions; the database
     * load clears and fills it on the AsyncTask worker thread.
     */
    List<QueDataQuiz> questions = new ArrayList<>();
    private long timeLimit = DEFAULT_QUIZ_TIME_LIMIT;
    /**
     * Updated only by onTick, so it keeps the default ten minutes until the first tick and keeps
     * the last ticked value while the activity is paused.
     */
    private long remainingTime = timeLimit;

    /**
     * A single worker thread runs all database writes in the order they are submitted, so the
     * delete in clearStoredQuestions finishes before the insert in saveQuestions.
     */
    final Executor executor = Executors.newFixedThreadPool(1);

    /**
     * Stores the chosen option for one question on the single database thread, so it runs after
     * any delete and insert submitted earlier; without a database it does nothing.
     */
    private void saveAnswer(final int questionId, final int answer) {
        if (database == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.quizDao().updateAnswer(questionId, answer);
            }
        });
    }

    /**
     * Reads the category's stored questions off the main thread and, if any exist, starts the quiz
     * at the given progress; an empty table shows the no-internet message and leaves the quiz
     * hidden.
     */
    private void loadQuestions(final int questionIndex, final Boolean resumed) {
        AsyncTask<Void, Void, Boolean> loadQuestionsTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = false;
                // The count check keeps the current list untouched when the table has no rows for
                // this category.
                if (database.quizDao().countQuestions(Integer.parseInt(categoryId)) > 0) {
                    if (!questions.isEmpty())
                        questions.clear();
                    questions.addAll(database.quizDao().getQuestions(Integer.parseInt(categoryId)));
                    result = true;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // The resumed argument here is the method parameter, not the activity field.
                    startQuiz(questionIndex, resumed);
                } else {
                    Toast.makeText(QuizActivity.this, StringRes.no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        };
        loadQuestionsTask.execute();
    }

    /**
     * Shows an HTML fragment in a web view wrapped in a full UTF-8 document.
     */
    private void loadHtml(WebView webView, String html) {
        webView.destroyDrawingCache();
        // Loading a blank page first clears the previous question's content before the new data
        // loads.
        webView.loadUrl("about:blank");
        // Relative upload image paths in the HTML are turned into absolute ones on the image host
        // setting, since data loaded this way has no base URL to resolve them against.
        String data = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head><body>" +
                html.replaceAll("<img src=\"/user/frontend/web/uploads", "<img src=\"" + getString(StringRes.image_host) + "/user/frontend/web/uploads/") +
                "</body></html>";
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    /**
     * Queues an insert of the given questions on the database thread; a null array or missing
     * database skips it.
     */
    private void saveQuestions(final QueDataQuiz[] dbQuestions) {
        if (dbQuestions == null || database == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.quizDao().insertQuestions(dbQuestions);
            }
        });
    }

    /**
     * Records the first answer to the current question and marks the options: the correct one gets
     * a green animated check and, when the choice is wrong, the chosen one gets a red cross.
     */
    private void handleAnswer(int selectedOption) {
        if (!answerLocked) {
            answerLocked = true;
            // questionIndex was already advanced past the question on screen, so index
            // questionIndex - 1 is the one being answered.
            saveAnswer(questions.get(questionIndex - 1).getId(), selectedOption);
            if (selectedOption == correctOption) {
                correctCount++;
            }

            //Show correct answer
            if (correctOption == 1) {
                optionImageA.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_green));
                optionImageA.setImageResource(DrawableRes.animated_vector_check);
                optionImageA.setVisibility(View.INVISIBLE);
                optionImageA.setVisibility(View.VISIBLE);
                ((Animatable) optionImageA.getDrawable()).start();
            } else if (correctOption == 2) {
                optionImageB.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_green));
                optionImageB.setImageResource(DrawableRes.animated_vector_check);
                optionImageB.setVisibility(View.INVISIBLE);
                optionImageB.setVisibility(View.VISIBLE);
                ((Animatable) optionImageB.getDrawable()).start();
            } else if (correctOption == 3) {
                optionImageC.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_green));
                optionImageC.setImageResource(DrawableRes.animated_vector_check);
                optionImageC.setVisibility(View.INVISIBLE);
                optionImageC.setVisibility(View.VISIBLE);
                ((Animatable) optionImageC.getDrawable()).start();
            } else if (correctOption == 4) {
                optionImageD.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_green));
                optionImageD.setImageResource(DrawableRes.animated_vector_check);
                optionImageD.setVisibility(View.INVISIBLE);
                optionImageD.setVisibility(View.VISIBLE);
                ((Animatable) optionImageD.getDrawable()).start();
            }

            //Show wrong answer
            if (selectedOption == 1) {
                // A correct choice already has its green check, so nothing more is drawn; the same
                // holds for the three branches below.
                if (selectedOption == correctOption) {
                    return;
                }
                optionImageA.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_red));
                optionImageA.setImageResource(DrawableRes.animated_vector_cross);
                optionImageA.setVisibility(View.INVISIBLE);
                optionImageA.setVisibility(View.VISIBLE);
                ((Animatable) optionImageA.getDrawable()).start();
            } else if (selectedOption == 2) {
                if (selectedOption == correctOption) {
                    return;
                }
                optionImageB.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_red));
                optionImageB.setImageResource(DrawableRes.animated_vector_cross);
                optionImageB.setVisibility(View.INVISIBLE);
                optionImageB.setVisibility(View.VISIBLE);
                ((Animatable) optionImageB.getDrawable()).start();
            } else if (selectedOption == 3) {
                if (selectedOption == correctOption) {
                    return;
                }
                optionImageC.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_red));
                optionImageC.setImageResource(DrawableRes.animated_vector_cross);
                optionImageC.setVisibility(View.INVISIBLE);
                optionImageC.setVisibility(View.VISIBLE);
                ((Animatable) optionImageC.getDrawable()).start();
            } else if (selectedOption == 4) {
                if (selectedOption == correctOption) {
                    return;
                }
                optionImageD.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_red));
                optionImageD.setImageResource(DrawableRes.animated_vector_cross);
                optionImageD.setVisibility(View.INVISIBLE);
                optionImageD.setVisibility(View.VISIBLE);
                ((Animatable) optionImageD.getDrawable()).start();
            }
        }
    }

    /**
     * Shows the question at the saved position, sets the time limit and creates the countdown; a
     * position of zero or less keeps questionIndex as it is.
     */
    private void startQuiz(int questionPos, Boolean resumed) {
        if (questionPos > 0) {
            // Saved progress is the 1-based number of the question that was on screen, so
            // subtracting one shows it again: saved 3 gives index 2, the third question, counter
            // "3/N".
            this.questionIndex = questionPos - 1;
        }
        rootLayout.setVisibility(View.VISIBLE);
        showQuestion(questionIndex);
        if (resumed) {
            // Replacing the limit with the saved remaining time must happen before createTimer,
            // which reads timeLimit.
            timeLimit = quizProgress.getQuizRemainingTime(categoryId);
        }
        createTimer();
        // The new timer is started only if it reports being paused, the same check onResume uses.
        if (countdownTimer != null && countdownTimer.isPaused()) {
            countdownTimer.start();
        }
    }

    /**
     * Resets the option marks, fills the question, options and instructions for queNumber and
     * advances questionIndex; past the last question it saves progress and opens the result
     * screen, and an empty list does nothing at all.
     */
    private void showQuestion(int queNumber) {
        answerLocked = false;
        if (questions != null && !questions.isEmpty()) {
            // With ten questions, queNumber 0 to 9 shows a question and 10 ends the quiz.
            if (questions.size() > queNumber) {

                optionImageA.setVisibility(View.GONE);
                optionImageB.setVisibility(View.GONE);
                optionImageC.setVisibility(View.GONE);
                optionImageD.setVisibility(View.GONE);

                optionLabelA.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_background));
                optionLabelB.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_background));
                optionLabelC.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_background));
                optionLabelD.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.quiz_tv_background));

                QueDataQuiz quizQuestion = questions.get(queNumber);

                loadHtml(questionView, quizQuestion.getQuestionText());
                loadHtml(option1, quizQuestion.getOption1());
                loadHtml(option2, quizQuestion.getOption2());
                loadHtml(option3, quizQuestion.getOption3());
                loadHtml(option4, quizQuestion.getOption4());

                correctOption = quizQuestion.getOptionCorrect();

                // Blank or whitespace-only instructions hide the instruction block instead of
                // showing empty text.
                if (quizQuestion.getInstructions() != null && quizQuestion.getInstructions().trim().length() > 0) {
                    // visible
                    instructionLayout.setVisibility(View.VISIBLE);
                    instructionText.setText(Html.fromHtml(quizQuestion.getInstructions()));
                } else {
                    // hidden
                    instructionLayout.setVisibility(View.GONE);
                }

                //General increment
                questionIndex++;
                // After the increment the counter reads as position over total, e.g.
                // showQuestion(0) with ten questions shows "1/10".
                questionCounter.setText(questionIndex + "/" + questions.size());


            } else {
                // The false flag marks a finished quiz, where pause and back pass true.
                quizProgress.setQuizResult(categoryId, false, questionIndex, remainingTime);
                Intent intent = new Intent(this, QuizResultActivity.class);
                intent.putExtra("CatId", categoryId);
                startActivity(intent);
                finish();
            }
        }
    }

    private void clearStoredQuestions() {
        if (database == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.quizDao().deleteQuestions(Integer.parseInt(categoryId));
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The Time extra is in minutes: 15 gives 900000 ms, and a missing extra gives 0.
        timeLimit = intent.getIntExtra("Time", 0) * 60 * 1000;
        categoryId = intent.getStringExtra("CatId");
    }

    /**
     * Downloads the category's questions and, when the server returns a non-empty list, replaces
     * the stored copy and starts the quiz from the start; an error status, a failed call or an
     * empty list falls back to loadQuestions.
     */
    private void fetchQuestions() {
        showProgress();
        ApiClient2.getClient().create(ApiService.class).getQuestions(categoryId).enqueue(new Callback<QuizResponse>() {
            @Override
            public void onResponse(Call<QuizResponse> call, Response<QuizResponse> response) {
                // An error status has no body: the stored questions serve, as when the call fails.
                if (response.body() == null) {
                    hideProgress();
                    loadQuestions(-1, false);
                    return;
                }
                // A non-null but empty list from the server leaves the stored questions in place
                // and falls back to them.
                if (response.body().getData() != null) {
                    questions.clear();
                    // The server list becomes the quiz list itself, so startQuiz below runs
                    // without a database read.
                    questions = response.body().getData();
                    if (!questions.isEmpty())
                        clearStoredQuestions();
                    // Runs even for an empty list, queued after the delete so the new rows are not
                    // removed.
                    saveQuestions(questions.toArray(new QueDataQuiz[questions.size()]));
                    if (questions != null && !questions.isEmpty()) {
                        startQuiz(-1, false);
                    } else {
                        loadQuestions(-1, false);
                    }
                } else {
                    // A body whose data is null ends the activity and shows the server's message.
                    finish();
                    Toast.makeText(QuizActivity.this, "Error : " + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }


            @Override
            public void onFailure(Call<QuizResponse> call, Throwable t) {
                hideProgress();
                loadQuestions(-1, false);
            }
        });

    }

    /**
     * Chooses where the questions come from: saved progress resumes from the database, otherwise
     * the network is tried when available, else the stored questions start from the first one.
     */
    private void resumeOrFetch() {
        // -1 from PrefManager means no saved position; any other value is the question number to
        // resume at.
        if (quizProgress.getQuizResult(categoryId) != -1) {
            loadQuestions(quizProgress.getQuizResult(categoryId), true);
        } else {
            // check net to fetch
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                fetchQuestions();
            } else {
                loadQuestions(-1, false);
            }
        }
    }

    private void createTimer() {
        // Counts down from timeLimit, ticking each second; on resume timeLimit is the saved
        // remaining time.
        countdownTimer = new CountDownTimerPausable(timeLimit, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (resumed) {
                    remainingTime = millisUntilFinished;
                    // Formats minutes and seconds, e.g. 605000 ms gives "10:05"; minutes wrap past
                    // 59 because of the % 60.
                    String hms = String.format(Locale.getDefault(), "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                    timerText.setText(hms);
                }
            }

            @Override
            public void onFinish() {
                // Running out of time ends the quiz just as the finish button does.
                quizProgress.setQuizResult(categoryId, false, questionIndex, remainingTime);
                Intent intent = new Intent(QuizActivity.this, QuizResultActivity.class);
                intent.putExtra("CatId", categoryId);
                startActivity(intent);
                finish();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Saves the position and remaining time with the true flag before leaving, as pause does.
        quizProgress.setQuizResult(categoryId, true, questionIndex, remainingTime);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped view to option 1 to 4; the finish, pause and Next controls end or
        // advance the quiz and return early, and any other view, such as the question view, is
        // ignored.
        int answer = 0;
        if (view.getId() == ViewIds.tv_opt1 || view == optionLabelA) {
            answer = 1;
        } else if (view.getId() == ViewIds.tv_opt2 || view == optionLabelB) {
            answer = 2;
        } else if (view.getId() == ViewIds.tv_opt3 || view == optionLabelC) {
            answer = 3;
        } else if (view.getId() == ViewIds.tv_opt4 || view == optionLabelD) {
            answer = 4;
        } else if (view.getId() == ViewIds.tv_finish) {
            quizProgress.setQuizResult(categoryId, false, questionIndex, remainingTime);
            Intent intent = new Intent(this, QuizResultActivity.class);
            intent.putExtra("CatId", categoryId);
            startActivity(intent);
            finish();
            return;
        } else if (view.getId() == ViewIds.tv_pause) {
            quizProgress.setQuizResult(categoryId, true, questionIndex, remainingTime);
            finish();
            return;
        } else if (view.getId() == ViewIds.btnNext) {
            if (answerLocked) {
                // questionIndex already holds the 0-based index of the next question, so it is
                // passed as is.
                showQuestion(questionIndex);
            } else {
                Toast.makeText(this, StringRes.lock_ans, Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            return;
        }
        handleAnswer(answer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_quiz);
        database = AppDatabase.getInstance(getApplicationContext());
        readIntent();
        quizProgress = new PrefManager(getApplicationContext());

        ImageView imgBack = (ImageView) findViewById(ViewIds.image_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });


        // The activity is active from here on, so ticks update the display until the first
        // onPause.
        resumed = true;
        questionIndex = 0;
        // Without a category id no views are bound and nothing loads, leaving only the back image
        // working.
        if (categoryId != null) {
            rootLayout = (RelativeLayout) findViewById(ViewIds.root);
            questionCounter = (TextView) findViewById(ViewIds.tvCountHeader);
            questionView = (WebView) findViewById(ViewIds.tv_que);
            option1 = (ClickableWebView) findViewById(ViewIds.tv_opt1);
            option2 = (ClickableWebView) findViewById(ViewIds.tv_opt2);
            option3 = (ClickableWebView) findViewById(ViewIds.tv_opt3);
            option4 = (ClickableWebView) findViewById(ViewIds.tv_opt4);

            optionLabelA = (TextView) findViewById(ViewIds.fixA);
            optionLabelB = (TextView) findViewById(ViewIds.fixB);
            optionLabelC = (TextView) findViewById(ViewIds.fixC);
            optionLabelD = (TextView) findViewById(ViewIds.fixD);
            optionImageA = (ImageView) findViewById(ViewIds.imageA);
            optionImageB = (ImageView) findViewById(ViewIds.imageB);
            optionImageC = (ImageView) findViewById(ViewIds.imageC);
            optionImageD = (ImageView) findViewById(ViewIds.imageD);
            timerText = (TextView) findViewById(ViewIds.tv_timer_count);
            finishText = (TextView) findViewById(ViewIds.tv_finish);
            pauseText = (TextView) findViewById(ViewIds.tv_pause);
            nextButton = (Button) findViewById(ViewIds.btnNext);
            instructionLayout = (LinearLayout) findViewById(ViewIds.layoutInstr);
            instructionText = (ReadMoreTextView) findViewById(ViewIds.tvInstruction);

            nextButton.setOnClickListener(this);
            questionView.setOnClickListener(this);
            option1.setOnClickListener(this);
            option2.setOnClickListener(this);
            option3.setOnClickListener(this);
            option4.setOnClickListener(this);
            optionLabelA.setOnClickListener(this);
            optionLabelB.setOnClickListener(this);
            optionLabelC.setOnClickListener(this);
            optionLabelD.setOnClickListener(this);
            finishText.setOnClickListener(this);
            pauseText.setOnClickListener(this);
            resumeOrFetch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Pausing the countdown stops time being used while the activity is not in front.
        if (countdownTimer != null && !countdownTimer.isPaused()) {
            countdownTimer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // onResume can run before the questions load, when no timer exists yet; startQuiz then
        // starts the timer itself.
        if (countdownTimer != null && countdownTimer.isPaused()) {
            countdownTimer.start();
        }
    }
}
