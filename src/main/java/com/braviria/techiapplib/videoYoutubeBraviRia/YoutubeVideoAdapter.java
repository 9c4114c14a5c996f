/*
 * Binds YouTube results to rows showing a title, a description and a thumbnail, and opens the
 * video that is tapped. The list is the same object the activity appends to, so a data-set
 * notification is enough to show new pages. The Context taken from the parent when holders are
 * created serves both Glide and the activity start in playVideo.
 */
package com.braviria.techiapplib.videoYoutubeBraviRia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.videos.Items;

import java.util.ArrayList;

public class YoutubeVideoAdapter extends RecyclerView.Adapter<YoutubeVideoAdapter.VideoViewHolder> {


    ArrayList<Items> videos;
    Context context;


    public YoutubeVideoAdapter(ArrayList<Items> videos) {
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so items the activity appends appear after
        // notifyDataSetChanged.
        return videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        holder.titleView.setText(videos.get(position).getSnippet().getTitle());
        holder.descriptionView.setText(videos.get(position).getSnippet().getDescription());
        // The medium thumbnail is used; a null or empty URL skips the image load.
        String url = videos.get(position).getSnippet().getThumbnails().getMedium().getUrl();

        if(url != null && url.length() > 0)
        {
            Glide.with(context).load(url).into(holder.thumbnailView);
        }


    }

    /**
     * Tries the YouTube app URI first and falls back to the web watch page when no activity
     * handles it; for id "abc" that is "vnd.youtube:abc", then the watch URL with v=abc.
     */
    public void playVideo(String id) {

        Intent app_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent web_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        try
        {
            context.startActivity(app_intent);
        }
        catch (
                ActivityNotFoundException ex) {
            context.startActivity(web_intent);
        }


    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder and playVideo; a holder is created before it is bound or
        // clicked.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.row_video_youtube, parent, false);


        VideoViewHolder holder = new VideoViewHolder(itemView);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read at click time, so a recycled holder opens the video it
                // currently shows.
                playVideo(videos.get(holder.getAdapterPosition()).getId().getVideoId());
            }
        });

        return holder;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {


        ImageView thumbnailView;
        TextView titleView, descriptionView;
        /**
         * The whole inflated row, which receives the click listener.
         */
        View rootView;


        public VideoViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(ViewIds.tv_title);
            descriptionView = (TextView) v.findViewById(ViewIds.tv_subtitle);
            thumbnailView = (ImageView) v.findViewById(ViewIds.iv_image);
            rootView = v;
        }

    }
}
