/*
 * Writes several SheetSelectionItem values one after another into one Parcel and reads them back
 * through CREATOR. It checks that each comes back equal, whether its icon is null, given or left
 * out of the constructor.
 */
package com.lorririx.sheetselection

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SheetSelectionItemTest {

    private fun roundTrip(items: List<SheetSelectionItem>): List<SheetSelectionItem?> {
        val parcel = Parcel.obtain()
        items.forEach { it.writeToParcel(parcel, 0) }
        // Rewinds to the start. Reads consume the parcel in write order, so each item must read
        // exactly what it wrote or every later item misaligns.
        parcel.setDataPosition(0)
        return items.map { SheetSelectionItem.CREATOR.createFromParcel(parcel) }
    }

    @Test
    fun itemsWithAndWithoutIconSurviveAParcelInSequence() {
        val items = listOf(
            SheetSelectionItem("720p", "HD", null),
            SheetSelectionItem("1.5", "1.5x", 42),
            SheetSelectionItem("360p", "SD")
        )
        assertEquals(items, roundTrip(items))
    }
}
