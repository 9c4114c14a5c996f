/*
 * Carries one set between screens as a Parcelable. image_url and id are non-null with empty
 * defaults. title, date, MRP and discountedPrice are nullable strings. isPaid, isEnabled and
 * orderBy are nullable and are written with writeValue, so a null survives.
 */
package com.braviria.techiapplib.models.pdf

import android.os.Parcel
import android.os.Parcelable

/**
 * A set of live classes (data_live_class/{id}) or of PDF notes (data_pdf_notes/{id}); the title is
 * HTML. Every property has a default, so the store can build it with no arguments.
 */
data class PdfSetModel(
    var title: String? = null,
    var image_url: String = "",
    var date: String? = null,
    var id: String = "",
    var MRP: String? = null,
    var discountedPrice: String? = null,
    var isPaid: Boolean? = false,
    var isEnabled: Boolean? = true,
    var orderBy: Int? = 0
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(image_url)
        parcel.writeString(date)
        parcel.writeString(id)
        parcel.writeString(MRP)
        parcel.writeString(discountedPrice)
        parcel.writeValue(isPaid)
        parcel.writeValue(isEnabled)
        parcel.writeValue(orderBy)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PdfSetModel> {
            // Reads back in write order: six strings, with !! on the second (image_url) and the
            // fourth (id), then the three tagged values. Swapping the order on either side goes
            // unnoticed for isPaid and isEnabled, since both read as Boolean?.
            override fun createFromParcel(parcel: Parcel) = PdfSetModel(
                parcel.readString(), parcel.readString()!!, parcel.readString(), parcel.readString()!!,
                parcel.readString(), parcel.readString(),
                parcel.readValue(null) as Boolean?, parcel.readValue(null) as Boolean?, parcel.readValue(null) as Int?
            )

            override fun newArray(size: Int) = arrayOfNulls<PdfSetModel>(size)
        }
    }
}
