/*
 * Lists PDF entries in a RecyclerView, one row_pdf row each, showing a title, a subtitle and a
 * label that appears only for free entries. Taps go to a PdfClickListener. Rows are filled in
 * onBindViewHolder, and the click handler is attached once per holder in onCreateViewHolder.
 */
package com.braviria.techiapplib.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.pdf.PdfModel;

import java.util.ArrayList;

public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.PdfViewHolder> {

    private ArrayList<PdfModel> items;
    /**
     * May be null, in which case taps are ignored.
     */
    private PdfClickListener listener;

    /**
     * constructor with arguments
     *
     * @param items the pdf array
     */
    public PdfAdapter(ArrayList<PdfModel> items, PdfClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(final PdfViewHolder holder, int position) {
        if (items == null || items.isEmpty()) return;
        PdfModel pdf = items.get(position);
        holder.titleView.setText(pdf.getTitle());
        holder.subtitleView.setText(pdf.getSubTitle());
        // GONE rather than INVISIBLE, so rows without the label take no space for it. Both cases
        // are set because holders are reused.
        holder.freeLabel.setVisibility(pdf.isFree() ? View.VISIBLE : View.GONE);
    }

    @Override
    public PdfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.row_pdf, parent, false);

        final PdfViewHolder holder = new PdfViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time, so the reported item follows the row's
                    // current place in the list, not the place it had when the holder was created.
                    listener.onPdfClick(items.get(holder.getAdapterPosition()));
                }
            }
        });
        return holder;
    }

    public class PdfViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView freeLabel;
        public PdfViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ViewIds.tvTitile);
            subtitleView = (TextView) itemView.findViewById(ViewIds.tvDesc);
            freeLabel = (TextView) itemView.findViewById(ViewIds.tvFree);
        }
    }

    public interface PdfClickListener {
        void onPdfClick(PdfModel item);
    }
}
