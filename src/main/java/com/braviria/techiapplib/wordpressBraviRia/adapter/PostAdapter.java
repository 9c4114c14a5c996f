/*
 * Shows posts with an HTML-rendered title, a plain-text excerpt of the content, an optional image
 * and, when headers are on, a category heading above the first post of each run of posts sharing a
 * child category id. A category whose posts are not adjacent gets a heading at each run. Taps send
 * the post at the holder's current position to a PostClickListener, and are ignored when no
 * listener was given.
 */
package com.braviria.techiapplib.wordpressBraviRia.adapter;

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
import com.braviria.techiapplib.models.Posts;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    private ArrayList<Posts> posts;
    private Context context;
    private PostClickListener listener;
    private boolean showHeaders;


    public PostAdapter(ArrayList<Posts> posts, PostClickListener listener, Boolean showHeaders) {
        this.posts = posts;
        this.listener = listener;
        this.showHeaders = showHeaders;
    }


    public interface PostClickListener {
        void onPostClick(Posts post);
    }


    @Override
    public int getItemCount() {
        return posts.size();
    }


    /**
     * Convert html to String.
     */
    @SuppressWarnings("deprecation")
    public CharSequence stripHtml(String str) {
        // Renders the HTML, then turns newlines, no-break spaces and object-replacement characters
        // (left where embedded objects such as images stood) into spaces and trims the ends, so
        // the excerpt reads as one line.
        return Html.fromHtml(str).toString()
                .replace('\n', ' ')
                .replace('\u00A0', ' ')
                .replace('\uFFFC', ' ')
                .trim();
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        Posts post = posts.get(position);

        holder.title.setText(Html.fromHtml(post.getTitle()));

        // The content is flattened with stripHtml while the title keeps the styled text from
        // Html.fromHtml.
        holder.content.setText(stripHtml(post.getContent()).toString());

        final String imageURL = post.getImageURL();
        // Image loading is skipped for null or very short URLs, and any image already in the
        // recycled view is cleared.
        if (imageURL != null && imageURL.length() > 4) {
            Glide.with(context).load(imageURL).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
        }

        // Each branch sets visibility explicitly, so a recycled row never shows a stale heading.
        // For example child category ids 5, 5, 7 give headings on rows 0 and 2 only.
        if (showHeaders) {
            if (position == 0) {
                holder.categoryHeader.setVisibility(View.VISIBLE);
                holder.categoryHeader.setText(post.getCatName());
            } else {
                if (post.getChildCatId() != posts.get(position - 1).getChildCatId()) {
                    holder.categoryHeader.setText(post.getCatName());
                    holder.categoryHeader.setVisibility(View.VISIBLE);
                } else {
                    holder.categoryHeader.setVisibility(View.GONE);
                }
            }
        } else {
            holder.categoryHeader.setVisibility(View.GONE);
        }


    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here for the Glide calls in binding, which run only after a holder exists.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.row_post_list_wordpress, parent, false);

        final PostViewHolder holder = new PostViewHolder(v);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null)
                    listener.onPostClick(posts.get(holder.getAdapterPosition()));
            }
        });

        return holder;
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView content;
        ImageView image;
        TextView categoryHeader;

        public PostViewHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(ViewIds.tv_catname);
            content = (TextView) v.findViewById(ViewIds.tv_content);
            image = (ImageView) v.findViewById(ViewIds.iv_image);
            categoryHeader = (TextView) v.findViewById(ViewIds.tvCurrentAffairsHead);
        }
    }


}
