/*
 * Sums up the answers stored for one category after a quiz. onCreate reads the category id and,
 * when it is present, sets up the gauge and calls loadResult, whose background task tallies the
 * stored rows into a ResultStats. Back on the main thread those counts drive the percentage gauge
 * and a seven-row key-value list.
 */
package com.braviria.techiapplib.quizBraviRia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.anastr.speedviewlib.SpeedView;
import com.braviria.techiapplib.AppDatabase;
import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.Colors;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ResultAdapter;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.KeyValueModel;

import java.util.ArrayList;
import java.util.List;

public class QuizResultActivity extends BaseActivity {


    Button resultButton;
    SpeedView speedView;
    RecyclerView resultList;
    ArrayList<KeyValueModel> resultItems;

    private String categoryId;
    private AppDatabase database;

    /**
     * Plain counters of one quiz result; unattempted is set as total minus attempted rather than
     * counted.
     */
    public class ResultStats {
        int total;
        int attempted;
        int unattempted;
        int correct;
        int incorrect;

        public int getAttempted() {
            return attempted;
        }

        public void setAttempted(int attempted) {
            this.attempted = attempted;
        }

        public int getCorrect() {
            return correct;
        }

        public void setCorrect(int correct) {
            this.correct = correct;
        }

        /**
         * Integer division happens before the widening to float, so 2 correct of 3 attempted gives
         * 200 / 3 = 66, shown as "66.0"; zero attempted returns 0 instead of dividing by zero.
         */
        public float getAttemptedPercentage() {
            if (attempted == 0)
                return 0;
            else
                return correct * 100 / attempted;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Percentage correct out of all questions, truncated the same way: 7 of 9 gives 77.0, and
         * no questions gives 0.
         */
        public float getTotalPercentage() {
            if (total == 0)
                return 0;
            else
                return correct * 100 / total;
        }

        public void setUnattempted(int unattempted) {
            this.unattempted = unattempted;
        }

        public int getTotal() {
            return total;
        }

        public void setIncorrect(int incorrect) {
            this.incorrect = incorrect;
        }

        public int getUnattempted() {
            return unattempted;
        }

        public int getIncorrect() {
            return incorrect;
        }
    }

    private void loadResult() {
        AsyncTask<Void, Void, ResultStats> loadAnswersTask = new AsyncTask<Void, Void, ResultStats>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected ResultStats doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread; a null or empty list yields null, which
                // onPostExecute turns into the error message.
                List<QueDataQuiz> answers = database.quizDao().getQuestionsForResult(Integer.parseInt(categoryId));
                if (answers == null || answers.isEmpty()) {
                    return null;
                } else {
                    ResultStats statsResult = new ResultStats();
                    statsResult.setTotal(answers.size());
                    int attempted = 0;
                    int correct = 0;
                    int incorrect = 0;
                    for (QueDataQuiz answer : answers) {
                        // Only rows with status 1 count as attempted; each of them is correct or
                        // incorrect, so correct plus incorrect equals attempted.
                        if (answer.getAttemptedStatus() == 1) {
                            attempted++;
                            if (answer.getSelectedOption() == answer.getOptionCorrect()) {
                                correct++;
                            } else {
                                incorrect++;
                            }
                        }
                    }
                    statsResult.setAttempted(attempted);
                    statsResult.setUnattempted(statsResult.getTotal() - statsResult.getAttempted());
                    statsResult.setCorrect(correct);
                    statsResult.setIncorrect(incorrect);
                    return statsResult;
                }
            }

            @Override
            protected void onPostExecute(ResultStats result) {
                super.onPostExecute(result);
                // On the error path the progress indicator is left shown and the list stays empty.
                if (result == null) {
                    Toast.makeText(QuizResultActivity.this, StringRes.error_genrate_result, Toast.LENGTH_SHORT).show();
                } else {
                    // The gauge's maximum is 100, so the total percentage maps straight onto its
                    // scale.
                    speedView.speedTo(result.getTotalPercentage());
                    resultItems = new ArrayList<>();
                    resultItems.add(new KeyValueModel(getString(StringRes.total_que), String.valueOf(result.getTotal())));
                    resultItems.add(new KeyValueModel(getString(StringRes.attempted_que), String.valueOf(result.getAttempted())));
                    resultItems.add(new KeyValueModel(getString(StringRes.correct_que), String.valueOf(result.getCorrect())));
                    resultItems.add(new KeyValueModel(getString(StringRes.un_attempted_que), String.valueOf(result.getUnattempted())));
                    resultItems.add(new KeyValueModel(getString(StringRes.incorrect_que), String.valueOf(result.getIncorrect())));
                    resultItems.add(new KeyValueModel(getString(StringRes.attempted_percentage), String.valueOf(result.getAttemptedPercentage())));
                    resultItems.add(new KeyValueModel(getString(StringRes.total_percentage), String.valueOf(result.getTotalPercentage())));
                    showResultList();
                    hideProgress();
                }
            }
        };
        loadAnswersTask.execute();
    }

    private void readCatId() {
        categoryId = getIntent().getStringExtra("CatId");
    }

    private void bindViews() {
        resultList = (RecyclerView) findViewById(ViewIds.recyclerViewResult);
        speedView = (SpeedView) findViewById(ViewIds.speedView);
        speedView.setMarkColor(getResources().getColor(Colors.transparent));
        speedView.setCenterCircleColor(getResources().getColor(Colors.colorPrimaryDark));

        speedView.setLowSpeedColor(getResources().getColor(Colors.red));
        speedView.setMediumSpeedColor(getResources().getColor(Colors.yellow));
        speedView.setHighSpeedColor(getResources().getColor(Colors.green));

        // Matches the 0 to 100 range returned by the percentage getters.
        speedView.setMaxSpeed(100);
        speedView.setUnit(getString(StringRes.percentage_correct));
        speedView.setWithTremble(false);

        resultButton = (Button) findViewById(ViewIds.btn_exit);
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void showResultList() {
        // Builds the list only after loadResult has filled resultItems; called again, it would add
        // another divider decoration.
        if (resultItems == null || resultItems.isEmpty()) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(resultList.getContext(), linearLayoutManager.getOrientation());
        resultList.addItemDecoration(dividerItemDecoration);
        resultList.setLayoutManager(linearLayoutManager);
        ResultAdapter resultAdapter = new ResultAdapter(resultItems);
        resultList.setAdapter(resultAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_quiz_result);
        readCatId();
        // Without a category id there is nothing to query, so the screen closes before any view is
        // bound or the database opened.
        if (categoryId == null) {
            Toast.makeText(this, "Unable to get Data", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            database = AppDatabase.getInstance(getApplicationContext());
            bindViews();
            loadResult();
        }
    }
}
