/*
 * Lists categories by title and passes the tapped category to a CategoryClickListener. Each holder
 * gets its click handler once at inflation, and that handler fetches the category at the holder's
 * adapter position when the tap happens, so rebinding a holder to another row needs no new
 * handler.
 */
package com.braviria.techiapplib.wordpressBraviRia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.Categories;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Held by reference; both the row count and the tap lookups read this list.
     */
    private ArrayList<Categories> categories;
    private CategoryClickListener listener;


    public CategoryAdapter(ArrayList<Categories> categories, Activity activity, CategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }


    public interface CategoryClickListener{
        void onCategoryClick(Categories cat);
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Categories cat = categories.get(position);
        // Only the title is bound; nothing else in the row changes between categories.
        holder.title.setText(cat.getTitle());
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.row_cat_wordpress, parent, false);

        final CategoryViewHolder holder = new CategoryViewHolder(v);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so the category matches the row currently
                // shown.
                listener.onCategoryClick(categories.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }



    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public CategoryViewHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(ViewIds.tv_title);
        }
    }


}
