/*
 * Lists PDF sets in a RecyclerView with a row layout chosen by the caller. Each row shows the
 * set's HTML title in a WebView, its image and one of three price states: price and buy button for
 * a paid set the user has not bought, an Enrolled label for a bought one, and a Free label
 * otherwise. Enrollment is found by matching the set's id against the shared
 * AppUtils.paymentDetails list, both when binding and again on each tap, so taps report the
 * current state. Taps on the row or its WebView go to onSetClick, and taps on buy go to
 * onBuyClick.
 */
package com.braviria.techiapplib.course;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.pdf.PdfSetModel;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.util.AppUtils2;

import java.util.ArrayList;

public class PdfSetAdapter extends RecyclerView.Adapter<PdfSetAdapter.PdfSetViewHolder> {

    private ArrayList<PdfSetModel> items;
    private PdfSetClickListener listener;
    private Context context;
    /**
     * Layout resource inflated for every row; it must hold the view ids that PdfSetViewHolder
     * looks up.
     */
    private int rowLayout;

    /**
     * constructor with arguments
     *
     * @param items the pdf set array
     */
    public PdfSetAdapter(ArrayList<PdfSetModel> items, int rowLayout, PdfSetClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.rowLayout = rowLayout;
    }

    /**
     * Scans the shared payment list in order, matching course ids while ignoring case. A null or
     * empty list means not enrolled, and the first match returns true.
     */
    private Boolean isEnrolled(String courseId) {
        if (AppUtils.paymentDetails == null || AppUtils.paymentDetails.isEmpty())
            return false;
        for (int i = 0; i < AppUtils.paymentDetails.size(); i++) {
            if (courseId.equalsIgnoreCase(AppUtils.paymentDetails.get(i).getCourseId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(final PdfSetViewHolder holder, int position) {
        if (items == null || items.isEmpty()) return;
        PdfSetModel pdfSet = items.get(position);

        // The title is wrapped by AppUtils2.formatHtml and loaded as HTML with no base URL.
        holder.descriptionWebView.loadDataWithBaseURL(null, AppUtils2.formatHtml(pdfSet.getTitle()), "text/html", "utf-8",null);

        // Each branch sets the visibility of all four price views, because a holder reused from a
        // row in another state would otherwise keep its old views.
        if(items.get(position).isPaid()){
            if(!isEnrolled(items.get(position).getId())) {
                holder.mrpView.setVisibility(View.VISIBLE);
                holder.discountedPriceView.setVisibility(View.VISIBLE);
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.enrolledView.setVisibility(View.GONE);
                // The MRP is struck through so it reads as the price before the discount.
                holder.mrpView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The rupee symbol is placed after the number, so an MRP of 500 shows as 500
                // followed by the symbol.
                holder.mrpView.setText(items.get(position).getMRP() + context.getString(StringRes.rupee_sybmol));
                holder.discountedPriceView.setText(items.get(position).getDiscountedPrice() + context.getString(StringRes.rupee_sybmol));
                // The buy listener is replaced on each bind and reads the adapter position at tap
                // time, so it reports the row's current item.
                holder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onBuyClick(items.get(holder.getAdapterPosition()));
                        }
                    }
                });
            }else {
                holder.enrolledView.setVisibility(View.VISIBLE);
                holder.mrpView.setVisibility(View.GONE);
                holder.discountedPriceView.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.enrolledView.setText("Enrolled");
            }
        }else {
            holder.mrpView.setVisibility(View.GONE);
            holder.discountedPriceView.setVisibility(View.GONE);
            holder.buyButton.setVisibility(View.GONE);
            holder.enrolledView.setVisibility(View.VISIBLE);
            holder.enrolledView.setText("Free");
        }
        String imageUrl = pdfSet.getImage_url();
        if (imageUrl != null && imageUrl.length() > 0) {
            Glide.with(context)
                    .load(imageUrl)
                    .into(holder.imageView);
        } else {
            Glide.with(context).clear(holder.imageView);
        }

    }

    @Override
    public PdfSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here for the string lookups and Glide calls made in onBindViewHolder.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        final PdfSetViewHolder holder = new PdfSetViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    Boolean enrolled = isEnrolled(items.get(holder.getAdapterPosition()).getId());
                    listener.onSetClick(items.get(holder.getAdapterPosition()),enrolled);
                }
            }
        });
        // The WebView gets the same handler as the row, so a tap on the title also reports the
        // set.
        holder.descriptionWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    Boolean enrolled = isEnrolled(items.get(holder.getAdapterPosition()).getId());
                    listener.onSetClick(items.get(holder.getAdapterPosition()),enrolled);
                }
            }
        });
        return holder;
    }

    public class PdfSetViewHolder extends RecyclerView.ViewHolder {
        WebView descriptionWebView;
        ImageView imageView;
        TextView mrpView;
        TextView discountedPriceView;
        TextView buyButton;
        TextView enrolledView;

        public PdfSetViewHolder(View itemView) {
            super(itemView);
            descriptionWebView = itemView.findViewById(ViewIds.tvDesc);
            imageView = itemView.findViewById(ViewIds.imageNews);
            mrpView = itemView.findViewById(ViewIds.tvCourseMRP);
            discountedPriceView = itemView.findViewById(ViewIds.tvDiscountedPrice);
            buyButton = itemView.findViewById(ViewIds.tvBtnBuy);
            enrolledView = itemView.findViewById(ViewIds.tvEnrolled);
        }
    }

    /**
     * onSetClick receives the enrollment found at tap time. onBuyClick fires only from the buy
     * button, which is shown only for paid sets the user has not bought.
     */
    public interface PdfSetClickListener {
        void onSetClick(PdfSetModel item, Boolean enrolled);

        void onBuyClick(PdfSetModel pdfSetModel);
    }
}
