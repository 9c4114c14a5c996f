/*
 * Binds a list of DataNews to row_news_list rows, rendering the title and description as HTML
 * through Html.fromHtml. The adapter keeps the list it is given rather than a copy, and getNews
 * returns that same list. A caller that changes it must therefore notify the adapter before the
 * rows match again.
 */
package com.braviria.techiapplib.currentAffairs.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.currentAffairs.DataNews;

import java.util.ArrayList;

/**
 * Shows news items of the news feeds, one row each with the title and the text.
 */
public class DataNewsAdapter extends RecyclerView.Adapter<DataNewsAdapter.DataNewsViewHolder> {

    private ArrayList<DataNews> news;

    public DataNewsAdapter(ArrayList<DataNews> news) {
        this.news = news;
    }

    /**
     * Returns the held list itself, so changes made through it alter what the adapter shows.
     */
    public ArrayList<DataNews> getNews() {
        return news;
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public void onBindViewHolder(DataNewsViewHolder holder, int position) {
        DataNews item = news.get(position);
        holder.title.setText(Html.fromHtml(item.getTitle()));
        // A null description is shown as empty text instead of being passed to Html.fromHtml.
        holder.description.setText(item.getDescription() == null ? "" : Html.fromHtml(item.getDescription()));
    }

    @Override
    public DataNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached (false), because
        // RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.row_news_list, parent, false);
        return new DataNewsViewHolder(v);
    }

    public static class DataNewsViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;

        public DataNewsViewHolder(View v) {
            super(v);
            // Both views are looked up once per holder, and each later bind reuses them.
            title = (TextView) v.findViewById(ViewIds.tv_title);
            description = (TextView) v.findViewById(ViewIds.tv_content);
        }
    }
}
