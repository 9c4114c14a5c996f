/*
 * Exercises the admin list and form screens for home banners and for selection banners. The admin
 * flag is turned on before each test and off after it. A list's add or edit click starts the form,
 * and assertStarted returns that intent so the form can be built from it. fill takes the form, a
 * title, an image, an order string and extra field pairs, then submits; a null title or image
 * leaves that input as it was. Results are read back from the data_home_banner or
 * data_selections_banner collection, which shows each form writes only to its own collection.
 */
package com.braviria.techiapplib.admin

import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.admin.AdminForms.assertStarted
import com.braviria.techiapplib.admin.AdminForms.fill
import com.braviria.techiapplib.admin.AdminForms.idle
import com.braviria.techiapplib.admin.AdminForms.image
import com.braviria.techiapplib.admin.AdminForms.row
import com.braviria.techiapplib.admin.AdminForms.stored
import com.braviria.techiapplib.admin.selections.AdminSelectionsBannerActivity
import com.braviria.techiapplib.admin.selections.ViewSelectionsBannerActivity
import com.braviria.techiapplib.models.admin.HomeBannerModel
import com.braviria.techiapplib.util.AppUtils2
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdminBannersTest {

    @Before
    fun admin() {
        AppUtils2.isAdmin = true
    }

    @After
    fun reset() {
        AppUtils2.isAdmin = false
    }

    /**
     * Reads every document in a collection as HomeBannerModel, so the checks compare against the
     * same model the screens write.
     */
    private fun banners(collection: String) = stored(collection, HomeBannerModel::class.java)

    @Test
    fun anAdminAddsAHomeBannerWithAnImageAndTheLearnersCollectionHoldsIt() {
        val list = Robolectric.buildActivity(ViewHomeBannerActivity::class.java).setup().get()
        list.findViewById<View>(R.id.ivAdd).performClick()
        val form = Robolectric.buildActivity(AdminHomeBannerActivity::class.java,
            assertStarted(list, AdminHomeBannerActivity::class.java)).setup().get()
        // The title is given as raw HTML and is stored unchanged in titleHtml.
        fill(form, "<b>New batch</b>", image(), "1", R.id.inputOffer to "50% off")

        assertTrue(form.isFinishing)
        val banner = banners("data_home_banner").single()
        // The "1" typed as order is stored as the number 1, and the new banner is saved with
        // enabled true.
        assertEquals(listOf("<b>New batch</b>", "50% off", 1, true),
            listOf(banner.titleHtml, banner.offerTitle, banner.orderBy, banner.enabled))
        // imageSrc is a URI whose path points to a non-empty file, so the chosen image really was
        // written out.
        assertTrue(File(Uri.parse(banner.imageSrc).path!!).length() > 0)
        assertTrue(banners("data_selections_banner").isEmpty())
        // A fresh list screen reads the collection back and shows exactly one row.
        val again = Robolectric.buildActivity(ViewHomeBannerActivity::class.java).setup().get()
        idle()
        assertEquals(1, again.findViewById<RecyclerView>(R.id.listHomeBanner).adapter!!.itemCount)
    }

    @Test
    fun anEditKeepsTheStoredSwitchAndADeleteRemovesTheBanner() {
        // The banner is seeded with enabled false and order 2. This lets the edit test show that
        // the switch keeps its stored value and only the order and offer change.
        FirebaseFirestore.getInstance().collection("data_home_banner").document("b1")
            .set(HomeBannerModel("b1", "<p>Old</p>", "", "file:///old.png", false, 2))
        val list = Robolectric.buildActivity(ViewHomeBannerActivity::class.java).setup().get()
        idle()
        row(list.findViewById(R.id.listHomeBanner), 0).findViewById<View>(R.id.ivEditAdmin).performClick()
        val editIntent = assertStarted(list, AdminHomeBannerActivity::class.java)
        val form = Robolectric.buildActivity(AdminHomeBannerActivity::class.java, editIntent).setup().get()
        assertFalse(form.findViewById<Switch>(R.id.switchEnable).isChecked)
        // A null title and image leave the loaded values in place, so only the order and offer
        // change.
        fill(form, null, null, "5", R.id.inputOffer to "New offer")

        val edited = banners("data_home_banner").single()
        // The whole model is compared. The id, title, image and enabled values are kept, the order
        // becomes 5 and the offer becomes "New offer".
        assertEquals(HomeBannerModel("b1", "<p>Old</p>", "New offer", "file:///old.png", false, 5), edited)

        // A second form built from the same edit intent loads b1 again, and its delete button
        // removes the document.
        Robolectric.buildActivity(AdminHomeBannerActivity::class.java, editIntent).setup().get()
            .findViewById<View>(R.id.ivDelete).performClick()
        idle()
        assertTrue(banners("data_home_banner").isEmpty())
    }

    @Test
    fun aSelectionAddedFromItsListGoesToTheSelectionsCollection() {
        val list = Robolectric.buildActivity(ViewSelectionsBannerActivity::class.java).setup().get()
        list.findViewById<View>(R.id.ivAdd).performClick()
        val form = Robolectric.buildActivity(AdminSelectionsBannerActivity::class.java,
            assertStarted(list, AdminSelectionsBannerActivity::class.java)).setup().get()
        fill(form, "Topper: <i>Asha</i>", image(), "2")

        assertEquals("Topper: <i>Asha</i>", banners("data_selections_banner").single().titleHtml)
        assertTrue(banners("data_home_banner").isEmpty())
    }

    @Test
    fun aNonAdminIsSentAwayAndAFormMissingTitleImageOrOrderIsRefused() {
        AppUtils2.isAdmin = false
        // Without the admin flag, the form finishes at once and the list hides its add button.
        assertTrue(Robolectric.buildActivity(AdminHomeBannerActivity::class.java).setup().get().isFinishing)
        assertEquals(View.GONE, Robolectric.buildActivity(ViewHomeBannerActivity::class.java).setup().get()
            .findViewById<View>(R.id.ivAdd).visibility)

        AppUtils2.isAdmin = true
        // The toasts are reset so that a null latest toast proves the untitled form showed none.
        ShadowToast.reset()
        val untitled = Robolectric.buildActivity(AdminHomeBannerActivity::class.java).setup().get()
        fill(untitled, null, image(), "1")
        // A form with no title is refused without any toast, and the check at the end confirms
        // nothing was written.
        assertNull(ShadowToast.getLatestToast())
        val form = Robolectric.buildActivity(AdminHomeBannerActivity::class.java).setup().get()
        fill(form, "Title", null, "1")
        assertEquals("Select IMAGE TO Upload", ShadowToast.getTextOfLatestToast())
        // The same form is reused, so the title typed before stays in place. A non-numeric order
        // then gives its own toast.
        fill(form, null, image(), "first")
        assertEquals("Order By Must Be a Valid Number", ShadowToast.getTextOfLatestToast())
        // A refused form stays open, and the collection stays empty.
        assertFalse(form.isFinishing)
        assertTrue(banners("data_home_banner").isEmpty())
    }
}
