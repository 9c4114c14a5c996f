package com.braviria.techiapplib.models.admin

import android.os.Parcel
import android.os.Parcelable

/**
 * A home or demo video as kept in Firestore (data_home_videos, data_demo_videos); every property
 * has a default, so the store can build it with no arguments. A locked video plays only for a
 * user with a purchase. Passed between screens as the "Home_Banner" extra.
 */
data class HomeVideoModel(
    var id: String? = null,
    var titleHtml: String? = null,
    var videoId: String? = null,
    var offerTitle: String? = null,
    var imageSrc: String? = null,
    var enabled: Boolean = true,
    var isLocked: Boolean = false,
    var orderBy: Int = 0,
    var isLiveVideo: Boolean = false
) : Parcelable {

    /**
     * Always 0, since no field is a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * Fields go out in constructor order, and createFromParcel reads them back in that same order.
     * Adding, removing or moving a field means changing both, or every later field is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(titleHtml)
        parcel.writeString(videoId)
        parcel.writeString(offerTitle)
        parcel.writeString(imageSrc)
        parcel.writeInt(if (enabled) 1 else 0)
        // Each Boolean goes as 1 or 0, and only 1 reads back as true.
        parcel.writeInt(if (isLocked) 1 else 0)
        parcel.writeInt(orderBy)
        // Written last and read last; a new field goes after it on both sides.
        parcel.writeInt(if (isLiveVideo) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeVideoModel> {
            override fun createFromParcel(parcel: Parcel) = HomeVideoModel(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readInt() == 1, parcel.readInt() == 1, parcel.readInt(),
                parcel.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<HomeVideoModel>(size)
        }
    }
}
