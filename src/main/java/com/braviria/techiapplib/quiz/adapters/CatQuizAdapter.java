/*
 * Shows quiz categories as RecyclerView rows, each with a title, a description and one action
 * button. The button label depends on whether PrefManager holds a stored score for that category.
 * A tap hands the category to the CatClickListener supplied by the caller. The list is held by
 * reference, not copied, so changes the caller makes appear once the adapter is notified.
 */
package com.braviria.techiapplib.quiz.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.testModel.CatDataTest;
import com.braviria.techiapplib.util.PrefManager;

import java.util.ArrayList;

public class CatQuizAdapter extends RecyclerView.Adapter<CatQuizAdapter.CatViewHolder> {


    private ArrayList<CatDataTest> categories;
    private CatClickListener listener;
    private PrefManager prefs;

    /**
     * The Activity is used only to open the PrefManager that decides each button label.
     */
    public CatQuizAdapter(ArrayList<CatDataTest> categories, Activity activity, CatClickListener listener) {
        this.categories = categories;
        this.listener = listener;
        this.prefs = new PrefManager(activity);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (categories == null) {
            return 0;
        }
        else {
            return categories.size();
        }
    }

    @Override
    public void onBindViewHolder(CatViewHolder holder, int position) {
        final CatDataTest category = categories.get(position);
        // A null entry is skipped, leaving the row's views as they were last bound.
        if (category == null) {
            return;
        }
        holder.titleView.setText(category.getTitle());
        holder.descriptionView.setText(category.getDescription());
        // getQuizResult returns -1 unless the category's id key holds a "p:<score>" entry; for
        // example id 12 with "p:7" stored gives 7, so the button reads resume, while no entry
        // gives start.
        if (prefs.getQuizResult(String.valueOf(category.getId())) != -1) {
            holder.actionButton.setText(StringRes.resume);
        }
        else {
            holder.actionButton.setText(StringRes.start);
        }
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category is captured when the row is bound, and each rebind replaces the
                // listener, so a click reports the item the row currently shows.
                listener.onCategoryClick(category);
            }
        });
    }

    @Override
    public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.row_cat_quiz, parent, false);
        return new CatViewHolder(view);
    }


    /**
     * Looks up the row's three views once, so binding only sets text and listeners.
     */
    public static class CatViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView descriptionView;
        public Button actionButton;

        public CatViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView)itemView.findViewById(ViewIds.tv_title);
            descriptionView = (TextView)itemView.findViewById(ViewIds.tv_desc);
            actionButton = (Button)itemView.findViewById(ViewIds.btnAction);
        }
    }

    public interface CatClickListener {
        void onCategoryClick(CatDataTest category);
    }
}
