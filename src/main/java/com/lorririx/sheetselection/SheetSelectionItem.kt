/*
 * Key/value item with an optional icon resource id, made Parcelable by hand. writeToParcel writes
 * key, value, then a 1 or 0 presence flag followed by the icon when present; the creator reads the
 * same fields in the same order.
 */
package com.lorririx.sheetselection

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class SheetSelectionItem(
  val key: String,
  val value: String,
  val icon: Int? = null
) : Parcelable {

  internal class SheetSelectionItemCreator : Parcelable.Creator<SheetSelectionItem> {

    override fun createFromParcel(parcel: Parcel) = SheetSelectionItem(
      parcel.readString()!!,
      parcel.readString()!!,
      if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun newArray(size: Int) = arrayOfNulls<SheetSelectionItem?>(size)
  }

  override fun describeContents() = 0

  @SuppressLint("MissingSuperCall")
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(key)
    parcel.writeString(value)
    icon?.let {
      parcel.writeInt(1)
      parcel.writeInt(it)
    } ?: run {
      parcel.writeInt(0)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SheetSelectionItem> = SheetSelectionItemCreator()
  }
}
