/*
 * Shows a list of notices that the caller owns, holding that list by reference, so changes to it
 * show only after the adapter is notified. onCreateViewHolder inflates a row, finds its two text
 * views once and attaches the click listener. onBindViewHolder then only fills in the title and
 * date. The tap looks up the notice when the tap happens, so a recycled row reports the notice it
 * shows at that moment.
 */
package com.braviria.techiapplib.noticeboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;

import java.util.List;

/**
 * Lists notices by title and date; a tap passes the notice to the listener. The context argument
 * is accepted but not stored: rows are made with the list's own.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    private List<Notice> notices;
    private NoticeClickListener listener;

    public NoticeAdapter(List<Notice> notices, Context context, NoticeClickListener listener) {
        this.notices = notices;
        this.listener = listener;
    }

    public interface NoticeClickListener {
        void onItemClick(Notice notice);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        Notice notice = notices.get(position);
        holder.title.setText(notice.getTitle());
        holder.date.setText(notice.getDate());
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the row layout's own layout params apply
        // while RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.row_notice, parent, false);
        final NoticeViewHolder holder = new NoticeViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than captured here, because the same
                // holder is rebound to other positions as the list scrolls.
                listener.onItemClick(notices.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        /**
         * These views are looked up once per holder, so binding a row never searches the view
         * tree.
         */
        TextView title;
        TextView date;

        public NoticeViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(ViewIds.tvTitle);
            date = (TextView) v.findViewById(ViewIds.tvDate);
        }
    }
}
