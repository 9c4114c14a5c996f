/*
 * Shows video comments in a RecyclerView: each row gets the commenter's name, the comment text and
 * either a relative time or the stored date text. For admins, a long press hands that row's
 * comment to a listener. The adapter keeps the list it was given by reference, so changes made to
 * that list show up once the adapter is notified. A null list shows zero rows.
 */
package com.braviria.techiapplib.course.user_home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.VideoCommentsModel;
import com.braviria.techiapplib.util.AppUtils2;
import com.braviria.techiapplib.util.DateUtil;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<VideoCommentsModel> comments;
    private CommentLongClickListener listener;

    public CommentsAdapter(ArrayList<VideoCommentsModel> comments, CommentLongClickListener listener) {
        this.comments = comments;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (this.comments == null) {
            return 0;
        }
        return this.comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.row_video_comments, viewGroup, false);
        return new CommentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;


        commentViewHolder.nameView.setText(this.comments.get(position).getUserName());
        // The letter view is given the same full user name as the name view; no first letter is
        // taken out here.
        commentViewHolder.nameLetterView.setText(this.comments.get(position).getUserName());
        commentViewHolder.commentView.setText(this.comments.get(position).getCommentText());
        // The timestamp is preferred and is turned into relative text by DateUtil.getTimeAgo.
        // Without it, the stored date string is used. Failing both, an empty string is set so a
        // recycled row does not keep the previous comment's time.
        String timeAgo;
        if (this.comments.get(position).getAddedDateTimeStamp() != null)
            timeAgo = DateUtil.getTimeAgo(this.comments.get(position).getAddedDateTimeStamp());
        else
            timeAgo = this.comments.get(position).getAddedDate() != null ? this.comments.get(position).getAddedDate() : "";

        commentViewHolder.timeView.setText(timeAgo);

        // The long-press listener is attached only if AppUtils2.isAdmin is true when the row is
        // bound.
        if (AppUtils2.isAdmin) {
            commentViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read when the press happens, not captured at bind time, so
                    // the row still maps to its current item after items above it are added or
                    // removed.
                    listener.onCommentLongClick(comments.get(viewHolder.getAdapterPosition()));
                    return true;
                }
            });
        }

    }


    /**
     * Looks up the four text views once per inflated row so binding does not search the layout
     * again.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView nameLetterView;
        TextView timeView;

        TextView commentView;
        TextView nameView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.nameLetterView = itemView.findViewById(ViewIds.tvNameLetter);
            this.nameView = itemView.findViewById(ViewIds.tvName);
            this.timeView = itemView.findViewById(ViewIds.tvCommentTime);
            this.commentView = itemView.findViewById(ViewIds.tvComments);
        }
    }

    /**
     * Receives the comment under an admin's long press.
     */
    public interface CommentLongClickListener {
        void onCommentLongClick(VideoCommentsModel comment);
    }
}
