/*
 * Shows home videos as cards with an HTML title in a WebView, an optional offer badge, a Glide
 * thumbnail and either an edit icon or a play icon. The showEdit flag picks the icon on each bind.
 * Handlers attached in onCreateViewHolder report a row tap through onItemClick and an edit-icon
 * tap through onEditClick. Each passes the video at the holder's adapter position at click time.
 * The Context stored on creation is the one Glide uses during binding.
 */
package com.braviria.techiapplib.admin.videos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.admin.HomeVideoModel;
import com.braviria.techiapplib.util.AppUtils2;

import java.util.ArrayList;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {

    /**
     * Both methods receive the video at the tapped holder's current adapter position.
     */
    public interface OnVideoActionListener {
        void onEditClick(HomeVideoModel video);

        void onItemClick(HomeVideoModel video);
    }

    private ArrayList<HomeVideoModel> videos;
    private Context context;
    private OnVideoActionListener listener;
    /**
     * Must be non-null; each bind unboxes it to choose between the edit icon and the play icon.
     */
    private Boolean showEditButton;


    public VideosAdapter(ArrayList<HomeVideoModel> videos, Boolean showEdit, OnVideoActionListener listener) {
        this.videos = videos;
        this.listener = listener;
        this.showEditButton = showEdit;
    }

    /**
     * Also looks up the play icon, which is shown whenever the edit icon is hidden.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, editButton, playIcon;
        android.webkit.WebView titleWebView;
        TextView promoText;
        CardView discountCard;

        public VideoViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(ViewIds.ivThumbnail);
            this.titleWebView = view.findViewById(ViewIds.tvTitle);
            this.promoText = view.findViewById(ViewIds.tvPromo);
            this.discountCard = view.findViewById(ViewIds.discountCardView);
            this.editButton = view.findViewById(ViewIds.ivEditAdmin);
            this.playIcon = view.findViewById(ViewIds.ivPlay);
        }
    }

    @Override
    public int getItemCount() {
        return (videos == null) ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        // Nothing is bound for a null or empty list, which getItemCount reports as zero items.
        if (videos == null || videos.isEmpty())
            return;
        HomeVideoModel video = videos.get(position);

        holder.titleWebView.loadDataWithBaseURL(null, AppUtils2.formatHtml(video.getTitleHtml()), "text/html", "utf-8", null);

        // Both branches set visibility so recycled cards don't keep another video's badge. An
        // offer title of only whitespace hides it.
        if (video.getOfferTitle() != null && !video.getOfferTitle().trim().isEmpty()) {
            holder.discountCard.setVisibility(View.VISIBLE);
            holder.promoText.setText(video.getOfferTitle());
        } else {
            holder.discountCard.setVisibility(View.GONE);
        }

        String url = video.getImageSrc();
        // Thumbnails load only for a non-empty URL; otherwise a recycled view's old image is
        // cleared.
        if (url != null && url.length() > 0) {
            Glide.with(context).load(url).into(holder.thumbnail);
        } else {
            Glide.with(context).clear(holder.thumbnail);
        }

        // The two icons are driven by the same flag in opposite ways, so exactly one shows: true
        // gives edit visible and play gone, false gives the reverse.
        holder.editButton.setVisibility(showEditButton ? View.VISIBLE : View.GONE);
        holder.playIcon.setVisibility(showEditButton ? View.GONE : View.VISIBLE);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the Glide load and clear calls in onBindViewHolder.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(LayoutIds.row_home_video, parent, false);
        final VideoViewHolder holder = new VideoViewHolder(view);

        // Taps on the edit icon go to its own handler below, so this one fires for the rest of the
        // card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(videos.get(holder.getAdapterPosition()));
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEditClick(videos.get(holder.getAdapterPosition()));
                }
            }
        });
        return holder;
    }
}
