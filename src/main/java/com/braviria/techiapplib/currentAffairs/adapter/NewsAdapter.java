/*
 * Binds WordPress posts to news rows. Each row shows the title rendered from HTML and the first
 * featured-media image loaded with Glide. A date header appears only when a post's formatted date
 * differs from the previous post's. Clicks pass on the post at the holder's current adapter
 * position. The Context used by Glide is captured in onCreateViewHolder, which RecyclerView calls
 * before binding any holder.
 */
package com.braviria.techiapplib.currentAffairs.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.WordpressRestAPI.PostData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private ArrayList<PostData> posts;
    private OnNewsClickListener listener;
    private Context context;

    public NewsAdapter(ArrayList<PostData> posts, OnNewsClickListener listener) {
        this.posts = posts;
        this.listener = listener;
    }

    /**
     * Turns yyyy-MM-dd into dd MMM yyyy, for example 2020-03-05 to 05 Mar 2020. Returns null when
     * the text is null or cannot be parsed.
     */
    public static String formatDate(String sourceDate) {
        // New formatters are made on each call because SimpleDateFormat instances are not
        // thread-safe. The month name follows the default locale.
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat destFormat = new SimpleDateFormat("dd MMM yyyy");
        String destDate = null;
        if (sourceDate == null)
            return null;
        try {
            // parse(String) reads from the start and ignores trailing text, so
            // "2020-03-05T10:00:00" also yields "05 Mar 2020".
            Date date = sourceFormat.parse(sourceDate);
            destDate = destFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return destDate;
    }

    @Override
    public int getItemCount() {
        if (this.posts == null) {
            return 0;
        }
        return this.posts.size();
    }

    @Override
    public void onBindViewHolder(NewsViewHolder viewHolder, int position) {
        // An empty or null list binds nothing.
        if (posts == null || posts.isEmpty())
            return;
        PostData dataItem = this.posts.get(position);
        // Html.fromHtml turns tags and entities in the rendered title into styled text.
        viewHolder.titleView.setText(Html.fromHtml(dataItem.getTitle().getRendered()));

        // Only the first featured-media entry is used. Whenever no usable URL exists, the image is
        // cleared so a recycled row does not show the previous post's picture.
        if (dataItem != null && dataItem.getEmbedded() != null && dataItem.getEmbedded().getWpFeaturedmedia() != null && !dataItem.getEmbedded().getWpFeaturedmedia().isEmpty()) {
            String url = dataItem.getEmbedded().getWpFeaturedmedia().get(0).getSourceUrl();
            if (url != null && url.length() > 0) {
                Glide.with(context).load(url).into(viewHolder.imageView);
            } else {
                Glide.with(context).clear(viewHolder.imageView);
            }
        } else {
            Glide.with(context).clear(viewHolder.imageView);
        }
        // Visibility is set in every branch because rows are recycled. For example, with dates
        // 2020-03-05, 2020-03-05 and 2020-03-04, the header shows at positions 0 and 2 and hides
        // at 1.
        if (dataItem.getDate() != null) {
            if (position == 0) {
                viewHolder.dateView.setVisibility(View.VISIBLE);
                viewHolder.dateView.setText(formatDate(dataItem.getDate()));
            } else if (!TextUtils.equals(formatDate(dataItem.getDate()), formatDate(posts.get(position - 1).getDate()))) {
                viewHolder.dateView.setText(formatDate(dataItem.getDate()));
                viewHolder.dateView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dateView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.dateView.setVisibility(View.GONE);
        }
    }


    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Kept for the Glide calls in onBindViewHolder.
        this.context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.row_news, viewGroup, false);

        final NewsViewHolder holder = new NewsViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time so the click maps to the current item
                    // even after the list shifts.
                    listener.onNewsClick(posts.get(holder.getAdapterPosition()));
                }
            }
        });
        return holder;
    }

    /**
     * Looks up the title, date and image views once per inflated row.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        ImageView imageView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(ViewIds.tvTitile);
            this.dateView = itemView.findViewById(ViewIds.tvDate);
            this.imageView = itemView.findViewById(ViewIds.imageNews);
        }
    }

    /**
     * Receives the post whose row was tapped.
     */
    public interface OnNewsClickListener {
        void onNewsClick(PostData dataItem);
    }
}
