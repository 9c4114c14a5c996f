/*
 * Shows quiz sets as rows with a name and an image that Glide fetches from a server URL. The
 * Context taken from the parent in onCreateViewHolder is kept in a field and reused when binding,
 * because Glide and the string lookup both need it. Each row's click listener is attached once per
 * holder. It reports the set at the holder's current position to an optional SetsClickListener.
 */
package com.braviria.techiapplib.quiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.MipmapRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.testModel.SetsDataTest;

import java.util.List;

public class SetsQuizAdapter extends RecyclerView.Adapter<SetsQuizAdapter.SetsViewHolder> {

    private List<SetsDataTest> sets;
    private SetsClickListener listener;
    private Context context;


    /**
     * listener may be null; clicks are then ignored.
     */
    public SetsQuizAdapter(List<SetsDataTest> sets, SetsClickListener listener) {

        this.sets = sets;
        this.listener = listener;
    }

    @Override
    public SetsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder is created before it is bound, so the context field is set by the time
        // onBindViewHolder reads it.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.row_quiz_home, parent, false);
        final SetsViewHolder holder = new SetsViewHolder(itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (listener != null) {
                    // The position is read at click time, so a recycled holder reports the set it
                    // now shows, not the one it was created for.
                    listener.onSetClick(sets.get(holder.getAdapterPosition()));
                }

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SetsViewHolder holder, int position) {
        SetsDataTest set = sets.get(position);
        holder.titleView.setText(set.getName());
        String imageUrl = set.getImageUrl();
        // Glide shows the launcher icon while loading and again when the load fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(MipmapRes.ic_launcher_round)
                .error(MipmapRes.ic_launcher_round);
        // A missing name yields a URL that ends at the uploads folder rather than one ending in
        // the text "null".
        if (imageUrl == null) {imageUrl = "";}
        // The URL joins the image_host string, a fixed uploads path and the file name; for example
        // "a.png" gives image_host followed by "/user/frontend/web/uploads/a.png".
        Glide.with(context)
                .load(context.getString(com.braviria.techiapplib.StringRes.image_host) + "/user/frontend/web/uploads/" + imageUrl)
                .apply(options)
                .into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return sets.size();
    }

    /**
     * The fields are package-visible, so onBindViewHolder reads them directly.
     */
    public static class SetsViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        ImageView imageView;

        private SetsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ViewIds.cat_title);
            imageView = (ImageView)itemView.findViewById(ViewIds.imageView);
        }
    }

    public interface SetsClickListener{
        void onSetClick(SetsDataTest set);
    }

}
