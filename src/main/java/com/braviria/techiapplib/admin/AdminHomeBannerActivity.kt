package com.braviria.techiapplib.admin

import com.braviria.techiapplib.admin.selections.AdminSelectionsBannerActivity

/**
 * Adds, edits or deletes one home banner (data_home_banner): the selections editor's screen and
 * rules on the home banners' collection.
 */
class AdminHomeBannerActivity : AdminSelectionsBannerActivity() {
    /**
     * Points the inherited editor at the home banners' Firestore collection.
     */
    override val bannerCollection = "data_home_banner"
}
