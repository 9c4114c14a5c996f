/*
 * Carries one video between screens as a Parcelable. The non-null booleans isLiveVideo and isFree
 * go as 1/0 ints, while the nullable isEnabled and orderBy go through writeValue and readValue.
 */
package com.braviria.techiapplib.models.pdf

import android.os.Parcel
import android.os.Parcelable

/**
 * One video of a live-class category (data_live_class/{setId}/category/{catId}/video_data/{videoId}):
 * its YouTube link or id, whether it is live (played by the JS player) and whether it is free.
 */
data class VideoModel(
    var title: String? = null,
    var subTitle: String? = null,
    var youtubeVideoId: String = "",
    var date: String? = null,
    var videoId: String? = null,
    var isLiveVideo: Boolean = false,
    var isEnabled: Boolean? = true,
    var isFree: Boolean = false,
    var orderBy: Int? = 0
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(youtubeVideoId)
        parcel.writeString(date)
        parcel.writeString(videoId)
        // Sits between the strings and isEnabled; createFromParcel reads it in the same position
        // with readInt() == 1.
        parcel.writeInt(if (isLiveVideo) 1 else 0)
        parcel.writeValue(isEnabled)
        parcel.writeInt(if (isFree) 1 else 0)
        parcel.writeValue(orderBy)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoModel> {
            // Only youtubeVideoId is asserted with !!, since it is the one non-null string;
            // videoId, the fifth string, may come back null. The read order is five strings, the
            // live int, the tagged isEnabled, the free int, then the tagged orderBy.
            override fun createFromParcel(parcel: Parcel) = VideoModel(
                parcel.readString(), parcel.readString(), parcel.readString()!!, parcel.readString(),
                parcel.readString(), parcel.readInt() == 1, parcel.readValue(null) as Boolean?,
                parcel.readInt() == 1, parcel.readValue(null) as Int?
            )

            override fun newArray(size: Int) = arrayOfNulls<VideoModel>(size)
        }
    }
}
