/*
 * Carries one PDF entry between screens as a Parcelable. pdfUrl, pdfName and pdfId are non-null
 * with empty defaults, so createFromParcel asserts them with !!. isEnable and orderBy are nullable
 * and go through writeValue and readValue.
 */
package com.braviria.techiapplib.models.pdf

import android.os.Parcel
import android.os.Parcelable

/**
 * One PDF of a category ({root}/{setId}/category/{catId}/pdf_data/{pdfId}): where it is stored
 * (pdfUrl), the file name it is saved under (pdfName), and whether learners get it free.
 */
data class PdfModel(
    var title: String? = null,
    var subTitle: String? = null,
    var pdfUrl: String = "",
    var date: String? = null,
    var pdfName: String = "",
    var pdfId: String = "",
    var isEnable: Boolean? = true,
    var isFree: Boolean = false,
    var orderBy: Int? = 0
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(pdfUrl)
        parcel.writeString(date)
        parcel.writeString(pdfName)
        parcel.writeString(pdfId)
        parcel.writeValue(isEnable)
        // isFree is written as 1 or 0 and read back by comparing it with 1.
        parcel.writeInt(if (isFree) 1 else 0)
        parcel.writeValue(orderBy)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PdfModel> {
            // Reads in exactly the write order: six strings, the tagged isEnable, the isFree int,
            // then the tagged orderBy. The !! on the third, fifth and sixth strings throws if a
            // null reached them.
            override fun createFromParcel(parcel: Parcel) = PdfModel(
                parcel.readString(), parcel.readString(), parcel.readString()!!, parcel.readString(),
                parcel.readString()!!, parcel.readString()!!,
                parcel.readValue(null) as Boolean?, parcel.readInt() == 1, parcel.readValue(null) as Int?
            )

            override fun newArray(size: Int) = arrayOfNulls<PdfModel>(size)
        }
    }
}
