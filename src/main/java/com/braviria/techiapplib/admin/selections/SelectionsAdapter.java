/*
 * Shows selection cards built from the same banner model: an HTML title in a WebView, an optional
 * offer badge, a Glide-loaded image and an edit icon. Both click handlers are attached once in
 * onCreateViewHolder. A tap on the row reports the item through onSelectClick, and a tap on the
 * edit icon reports it through onEditClick. The Context stored there is later used by Glide in
 * onBindViewHolder.
 */
package com.braviria.techiapplib.admin.selections;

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
import com.braviria.techiapplib.models.admin.HomeBannerModel;
import com.braviria.techiapplib.util.AppUtils2;

import java.util.ArrayList;

public class SelectionsAdapter extends RecyclerView.Adapter<SelectionsAdapter.SelectionViewHolder> {

    /**
     * Both callbacks receive the model at the tapped holder's adapter position, read at the moment
     * of the click.
     */
    public interface OnSelectionActionListener {
        void onEditClick(HomeBannerModel banner);
        void onSelectClick(HomeBannerModel selection);
    }

    private ArrayList<HomeBannerModel> selections;
    private Context context;
    private OnSelectionActionListener listener;
    /**
     * Must be non-null, since each bind unboxes it to set the edit icon's visibility.
     */
    private Boolean showEditButton;


    public SelectionsAdapter(ArrayList<HomeBannerModel> selections, Boolean showEdit, OnSelectionActionListener listener) {
        this.selections = selections;
        this.listener = listener;
        this.showEditButton = showEdit;
    }

    /**
     * Only looks up the child views; the click handlers are wired in onCreateViewHolder, where the
     * holder reference is available to them.
     */
    public class SelectionViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage, editButton;
        android.webkit.WebView titleWebView;
        TextView promoText;
        CardView discountCard;

        public SelectionViewHolder(View view) {
            super(view);
            this.bannerImage = view.findViewById(ViewIds.ivThumbnail);
            this.titleWebView = view.findViewById(ViewIds.tvTitle);
            this.promoText = view.findViewById(ViewIds.tvPromo);
            this.discountCard = view.findViewById(ViewIds.discountCardView);
            this.editButton = view.findViewById(ViewIds.ivEditAdmin);
        }
    }

    @Override
    public int getItemCount() {
        return (selections == null) ? 0 : selections.size();
    }

    @Override
    public void onBindViewHolder(final SelectionViewHolder holder, int position) {
        // A null or empty list binds nothing; getItemCount already reports zero in that case.
        if (selections == null || selections.isEmpty())
            return;
        HomeBannerModel selection = selections.get(position);

        holder.titleWebView.loadDataWithBaseURL(null, AppUtils2.formatHtml(selection.getTitleHtml()), "text/html", "utf-8", null);

        // Visibility is set in both branches so a recycled card never keeps a badge from an
        // earlier item. An offer title of only spaces hides the badge.
        if (selection.getOfferTitle()!=null && !selection.getOfferTitle().trim().isEmpty()){
            holder.discountCard.setVisibility(View.VISIBLE);
            holder.promoText.setText(selection.getOfferTitle());
        }else {
            holder.discountCard.setVisibility(View.GONE);
        }

        String url = selection.getImageSrc();
        // A null or empty image URL starts no Glide request.
        if (url != null && url.length() > 0) {
            Glide.with(context).load(url).into(holder.bannerImage);
        }

        // When the flag is false the icon is GONE, so its handler stays attached but cannot be
        // tapped.
        holder.editButton.setVisibility(showEditButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for the Glide calls made while binding.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(LayoutIds.row_selections, parent, false);
        final SelectionViewHolder holder = new SelectionViewHolder(view);

        // The edit icon has its own click handler and takes its taps, so this row handler only
        // fires for taps elsewhere on the card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectClick(selections.get(holder.getAdapterPosition()));
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEditClick(selections.get(holder.getAdapterPosition()));
                }
            }
        });
        return holder;
    }
}
