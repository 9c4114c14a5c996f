/*
 * Draws numbered circles, one per question, whose background shows the marked and attempted state
 * of that question. Binding picks one of four drawables from the two status values and labels the
 * circle with its 1-based position. Taps are reported as the adapter position only, leaving the
 * caller to look up the question in its own list.
 */
package com.braviria.techiapplib.testBraviRia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.DrawableRes;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.testModel.QueDataTest;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

    private ArrayList<QueDataTest> questions;
    /**
     * Saved from the parent in onCreateViewHolder and used during binding to fetch the circle
     * drawables.
     */
    private Context context;
    private QuestionClickListener listener;


    public QuestionAdapter(ArrayList<QueDataTest> questions, QuestionClickListener listener) {
        this.questions = questions;
        this.listener = listener;
    }


    public interface QuestionClickListener{
        void onQuestionClick(int position);
    }


    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        final QueDataTest question = questions.get(position);
        final int marked = question.getMarkedStatus();
        final int attempted = question.getAttemptedStatus();

        // Only the value 1 counts as set for either status; any other value is treated as not set.
        // For example marked 1 and attempted 0 gives the tagged circle, while marked 0 and
        // attempted 2 gives the unattempted one.
        if (marked == 1) {
            if (attempted == 1) {
                holder.numberLabel.setBackground(context.getResources().getDrawable(DrawableRes.tv_circle_attempted_and_tagge));
            } else {
                holder.numberLabel.setBackground(context.getResources().getDrawable(DrawableRes.tv_circletagged));
            }

        } else {
            if (attempted == 1) {
                holder.numberLabel.setBackground(context.getResources().getDrawable(DrawableRes.tv_circle_attempted));

            } else {
                holder.numberLabel.setBackground(context.getResources().getDrawable(DrawableRes.tv_circle_unattempted));
            }
        }

        // Labels are 1-based, so the row at position 0 shows 1.
        holder.numberLabel.setText(String.valueOf(position+1));
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.row_que_test, parent, false);
        final QuestionViewHolder holder = new QuestionViewHolder(v);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position at tap time, not the question object.
                listener.onQuestionClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }


    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        public TextView numberLabel;

        public QuestionViewHolder(View v) {
            super(v);

            numberLabel = (TextView) v.findViewById(ViewIds.circularTextView);
        }
    }
}
