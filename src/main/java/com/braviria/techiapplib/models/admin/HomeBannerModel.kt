package com.braviria.techiapplib.models.admin

import android.os.Parcel
import android.os.Parcelable

/**
 * A home banner or "our selections" entry as kept in Firestore (data_home_banner,
 * data_selections_banner); every property has a default, so the store can build it with no
 * arguments. Passed between screens as the "Home_Banner" extra.
 */
data class HomeBannerModel(
    var id: String? = null,
    var titleHtml: String? = null,
    var offerTitle: String? = null,
    var imageSrc: String? = null,
    var enabled: Boolean = true,
    var orderBy: Int = 0
) : Parcelable {

    /**
     * Always 0, since no field is a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * Fields go out in constructor order, and createFromParcel reads them back in that same order.
     * Adding, removing or moving a field means changing both, or every later field reads the wrong
     * value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(titleHtml)
        parcel.writeString(offerTitle)
        parcel.writeString(imageSrc)
        // Only 1 reads back as true.
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeInt(orderBy)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeBannerModel> {
            override fun createFromParcel(parcel: Parcel) = HomeBannerModel(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readInt() == 1, parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<HomeBannerModel>(size)
        }
    }
}
