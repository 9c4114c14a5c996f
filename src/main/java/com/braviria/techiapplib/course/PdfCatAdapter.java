/*
 * Lists PDF categories in a RecyclerView using row_live_cat rows. Each row shows the category
 * title parsed as HTML, a shared label and an image loaded with Glide, and taps go to a
 * PdfCatClickListener. The context Glide needs is captured in onCreateViewHolder, which
 * RecyclerView calls before binding any holder.
 */
package com.braviria.techiapplib.course;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.pdf.PdfCatModel;

import java.util.ArrayList;

public class PdfCatAdapter extends RecyclerView.Adapter<PdfCatAdapter.PdfCatViewHolder> {

    private ArrayList<PdfCatModel> categories;
    private PdfCatClickListener listener;
    /**
     * Set from the parent in each onCreateViewHolder call; null until the first holder is created.
     */
    private Context context;
    /**
     * One label shared by every row; it is left unset when null.
     */
    private String categoryLabel;

    /**
     * constructor with arguments
     *
     * @param categories the pdf categories
     */
    public PdfCatAdapter(ArrayList<PdfCatModel> categories, String categoryLabel, PdfCatClickListener listener) {
        this.categories = categories;
        this.listener = listener;
        this.categoryLabel = categoryLabel;
    }

    @Override
    public int getItemCount() {
        if (categories == null) return 0;
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final PdfCatViewHolder holder, int position) {
        if (categories == null || categories.isEmpty()) return;
        PdfCatModel category = categories.get(position);
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        holder.descriptionView.setText(Html.fromHtml(category.getTitle()));
        // The row layout may lack the idCat view; categoryView is then null and the label is
        // skipped.
        if (holder.categoryView != null)
            if (categoryLabel != null)
                holder.categoryView.setText(categoryLabel);
        String imageUrl = category.getImage_url();
        if (imageUrl != null && imageUrl.length() > 0) {
            Glide.with(context)
                    .load(imageUrl)
                    .into(holder.imageView);
        } else {
            // Clearing drops any image or pending load left from the row this holder last showed,
            // so a reused row with no URL does not keep an old picture.
            Glide.with(context).clear(holder.imageView);
        }
    }

    @Override
    public PdfCatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.row_live_cat, parent, false);

        final PdfCatViewHolder holder = new PdfCatViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The category is looked up by the holder's current adapter position at tap
                    // time.
                    listener.onCategoryClick(categories.get(holder.getAdapterPosition()));
                }
            }
        });
        return holder;
    }

    public class PdfCatViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        ImageView imageView;
        TextView categoryView;

        public PdfCatViewHolder(View itemView) {
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(ViewIds.tvDesc);
            imageView = itemView.findViewById(ViewIds.imageNews);
            categoryView = itemView.findViewById(ViewIds.idCat);
        }
    }

    public interface PdfCatClickListener {
        void onCategoryClick(PdfCatModel item);
    }
}
