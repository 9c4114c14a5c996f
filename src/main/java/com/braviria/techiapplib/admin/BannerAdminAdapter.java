/*
 * Shows home banners in a RecyclerView, one card each, with an HTML title in a WebView, an
 * optional offer badge, a Glide-loaded image and an edit icon. onCreateViewHolder inflates the row
 * and stores the parent's Context, which onBindViewHolder later passes to Glide, so binding
 * depends on a holder having been created first. Tapping the edit icon passes the banner at that
 * holder's current adapter position to the listener.
 */
package com.braviria.techiapplib.admin;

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

public class BannerAdminAdapter extends RecyclerView.Adapter<BannerAdminAdapter.BannerAdminViewHolder> {

    public interface OnBannerEditListener {
        void onEditClick(HomeBannerModel banner);
    }

    /**
     * Kept by reference as passed to the constructor, so the caller's later changes to this list
     * are what the adapter reads after a notify call.
     */
    private ArrayList<HomeBannerModel> banners;
    private Context context;
    private OnBannerEditListener listener;
    /**
     * Must be non-null, because binding unboxes it to pick the edit icon's visibility.
     */
    private Boolean showEditButton;


    public BannerAdminAdapter(ArrayList<HomeBannerModel> banners,Boolean showEdit, OnBannerEditListener listener) {
        this.banners = banners;
        this.listener = listener;
        this.showEditButton = showEdit;
    }

    public class BannerAdminViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage, editButton;
        android.webkit.WebView titleWebView;
        TextView promoText;
        CardView discountCard;

        public BannerAdminViewHolder(View view) {
            super(view);
            this.bannerImage = view.findViewById(ViewIds.ivThumbnail);
            this.titleWebView = view.findViewById(ViewIds.tvTitle);
            this.promoText = view.findViewById(ViewIds.tvPromo);
            this.discountCard = view.findViewById(ViewIds.discountCardView);
            this.editButton = view.findViewById(ViewIds.ivEditAdmin);

            // Attached once per holder rather than on each bind; the position is read only at
            // click time, so the callback follows the row the holder currently shows.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEditClick(banners.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (banners == null) ? 0 : banners.size();
    }

    @Override
    public void onBindViewHolder(final BannerAdminViewHolder bannerAdminViewHolder, int position) {
        // Binding does nothing for a null or empty list, which getItemCount reports as zero items
        // anyway.
        if (banners == null || banners.isEmpty())
            return;
        HomeBannerModel banner = banners.get(position);

        // The title is re-rendered as HTML on every bind; the null base URL gives the page no
        // origin for relative links.
        bannerAdminViewHolder.titleWebView.loadDataWithBaseURL(null, AppUtils2.formatHtml(banner.getTitleHtml()), "text/html", "utf-8", null);

        // Both branches set the badge's visibility because holders are recycled. A title of only
        // spaces trims to empty and hides the badge.
        if (banner.getOfferTitle()!=null && !banner.getOfferTitle().trim().isEmpty()){
            bannerAdminViewHolder.discountCard.setVisibility(View.VISIBLE);
            bannerAdminViewHolder.promoText.setText(banner.getOfferTitle());
        }else {
            bannerAdminViewHolder.discountCard.setVisibility(View.GONE);
        }

        String url = banner.getImageSrc();
        // For a null or empty URL no Glide request is started.
        if (url != null && url.length() > 0) {
            Glide.with(context).load(url).into(bannerAdminViewHolder.bannerImage);
        }

        bannerAdminViewHolder.editButton.setVisibility(showEditButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public BannerAdminViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for the Glide calls in onBindViewHolder.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(LayoutIds.row_home_gallery, parent, false);
        return new BannerAdminViewHolder(view);
    }
}
