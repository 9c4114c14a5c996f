/*
 * Lists videos in a RecyclerView, one row_live_video row each, showing a title, a subtitle and a
 * label that appears only for free videos. Taps go to a VideoClickListener, which is attached once
 * per holder in onCreateViewHolder.
 */
package com.braviria.techiapplib.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.pdf.VideoModel;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private ArrayList<VideoModel> items;
    /**
     * May be null, in which case taps do nothing.
     */
    private VideoClickListener listener;

    /**
     * constructor with arguments
     *
     * @param items the video array
     */
    public VideoAdapter(ArrayList<VideoModel> items, VideoClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as having no rows.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        if (items == null || items.isEmpty()) return;
        VideoModel video = items.get(position);
        holder.titleView.setText(video.getTitle());
        holder.subtitleView.setText(video.getSubTitle());
        // The free label is set both ways because holders are reused between free and paid videos.
        holder.freeLabel.setVisibility(video.isFree() ? View.VISIBLE : View.GONE);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.row_live_video, parent, false);

        final VideoViewHolder holder = new VideoViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The item comes from the holder's adapter position at tap time, so it matches
                    // the row where it currently sits in the list.
                    listener.onVideoClick(items.get(holder.getAdapterPosition()));
                }
            }
        });
        return holder;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView freeLabel;
        /**
         * Looks up the three text views once per holder, so binding only sets their text and
         * visibility.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ViewIds.tvTitile);
            subtitleView = (TextView) itemView.findViewById(ViewIds.tvDesc);
            freeLabel = (TextView) itemView.findViewById(ViewIds.tvFree);
        }
    }

    public interface VideoClickListener {
        void onVideoClick(VideoModel item);
    }
}
