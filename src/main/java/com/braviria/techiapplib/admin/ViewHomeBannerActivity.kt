package com.braviria.techiapplib.admin

import com.braviria.techiapplib.admin.selections.ViewSelectionsBannerActivity
import com.braviria.techiapplib.models.admin.HomeBannerModel

/**
 * Lists the home banners (data_home_banner): the selections list's screen and rules on the home
 * banners' collection, its rows shown by BannerAdminAdapter and edited in AdminHomeBannerActivity.
 */
class ViewHomeBannerActivity : ViewSelectionsBannerActivity() {
    override val bannerCollection = "data_home_banner"
    /**
     * The screen that edit() opens for a banner.
     */
    override val editor: Class<*> = AdminHomeBannerActivity::class.java

    /**
     * An edit tap goes to the base screen's edit(), which opens the editor above.
     */
    override fun newAdapter(banners: ArrayList<HomeBannerModel>) =
        BannerAdminAdapter(banners, true, object : BannerAdminAdapter.OnBannerEditListener {
            override fun onEditClick(model: HomeBannerModel) {
                edit(model)
            }
        })
}
