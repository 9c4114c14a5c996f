/*
 * Turns the submitted questions into counts and a score and shows them. onCreate reads the list,
 * computeResult adds up totals in the fields, and show writes each value to its view. The fields
 * start at zero and are filled once for each onCreate.
 */
package com.braviria.techiapplib.testBraviRia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.testModel.QueDataTest;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The result of a submitted test, from the questions in "ResultData": a question counts as
 * attempted when it holds a chosen option; a right one earns its positive mark and a wrong one
 * loses its negative mark; marking for review changes nothing.
 */
public class ResultActivity extends BaseActivity {

    private int total, attempted, correct, wrong;
    private double score, maxScore;

    /**
     * Marks arrive as text. A null, blank or non-numeric value counts as 0, so it neither earns
     * nor loses points. For example, " 2.5 " gives 2.5 and "abc" gives 0.
     */
    private static double marks(String value) {
        try {
            return value == null || value.trim().isEmpty() ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * maxScore adds the positive mark of every question, attempted or not. For example, with three
     * questions worth 4 each and a negative mark of "1", one right, one wrong and one skipped give
     * a score of 4 - 1 = 3 out of 12. The score can go below zero.
     */
    private void computeResult(ArrayList<QueDataTest> questions) {
        total = questions.size();
        for (QueDataTest q : questions) {
            maxScore += marks(q.getPostiveMark());
            // An attempted status of 1 with an option outside 1 to 4 also counts as not attempted.
            if (q.getAttemptedStatus() != 1 || q.getSelectedOption() < 1 || q.getSelectedOption() > 4)
                continue;
            attempted++;
            if (q.getSelectedOption() == q.getOption_correct()) {
                correct++;
                score += marks(q.getPostiveMark());
            } else {
                wrong++;
                score -= marks(q.getNegativeMark());
            }
        }
    }

    private void show(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.test_activity_result);
        ArrayList<QueDataTest> questions = (ArrayList<QueDataTest>) getIntent().getSerializableExtra("ResultData");
        computeResult(questions != null ? questions : new ArrayList<QueDataTest>());
        // The "0.##" pattern prints at most two decimals and no trailing zeros, so 3.0 shows as
        // "3" and 2.333 as "2.33".
        DecimalFormat format = new DecimalFormat("0.##");
        show(ViewIds.tvResultTotal, String.valueOf(total));
        show(ViewIds.tvResultAttempted, String.valueOf(attempted));
        show(ViewIds.tvResultCorrect, String.valueOf(correct));
        show(ViewIds.tvResultWrong, String.valueOf(wrong));
        // Not attempted is derived as total minus attempted, so it also includes questions skipped
        // for a bad option number.
        show(ViewIds.tvResultUnattempted, String.valueOf(total - attempted));
        show(ViewIds.tvResultScore, getString(StringRes.result_score, format.format(score), format.format(maxScore)));
        findViewById(ViewIds.btnResultDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
