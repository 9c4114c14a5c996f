/*
 * Pages are created on demand by instantiateItem and removed by destroyItem. The page view itself
 * is the key the pager keeps, so isViewFromObject compares by identity. The banner list is read by
 * position and is not copied here, so the caller must call notifyDataSetChanged after changing it.
 */
package com.braviria.techiapplib

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.braviria.techiapplib.models.BannerData

/**
 * The pages of the home banner slider, one image each; a tap hands the banner's id to the
 * listener.
 */
class BannerAdapter(
    private val context: Context?,
    private val banners: ArrayList<BannerData>,
    private val listener: OnBannerClickListener
) : PagerAdapter() {

    interface OnBannerClickListener {
        fun onBannerClick(bannerId: Int)
    }

    override fun getCount(): Int = banners.size

    /**
     * Identity works because instantiateItem returns the inflated page itself as the key.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A null context falls back to the container's context. The page is inflated with
        // attachToRoot false and added once below, and destroyItem removes it.
        val page = LayoutInflater.from(context ?: container.context).inflate(LayoutIds.row_banner, container, false)
        val image = page.findViewById<ImageView>(ViewIds.ivBanner)
        val banner = banners[position]
        // A null or empty URL loads nothing and leaves the layout's image as it is.
        if (!banner.imageUrl.isNullOrEmpty()) {
            Glide.with(image).load(banner.imageUrl).into(image)
        }
        image.contentDescription = banner.title
        // The listener gets the banner id captured when the page was built, not the pager
        // position.
        page.setOnClickListener { listener.onBannerClick(banner.id) }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
