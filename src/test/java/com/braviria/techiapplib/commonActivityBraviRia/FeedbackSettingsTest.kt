/*
 * Tests the feedback and settings screens for a user signed in as +919876543210. The feedback form
 * is checked in the order of its checks: no card picked, then a low rating with no text, then a
 * full send read back from the feedback collection. The settings tests read the account summaries,
 * call the language and logout listeners directly, and check the splash restart each one starts.
 * The last test saves the screen's state, clears the static session, and rebuilds from the Bundle.
 */
package com.braviria.techiapplib.commonActivityBraviRia

import android.preference.ListPreference
import android.preference.PreferenceFragment
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.braviria.techiapplib.Screens.idle
import com.braviria.techiapplib.Screens.signedIn
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The drawer's feedback and settings screens. */
@RunWith(RobolectricTestRunner::class)
class FeedbackSettingsTest {

    /**
     * Expected toasts are resolved from the app's resources, so the checks follow the string
     * files.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun feedbackNeedsACard_andTextForALowRating_thenIsStored() {
        signedIn("+919876543210")
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<View>(ViewIds.btnSendFeedback).performClick()
        // ShadowToast keeps only the latest toast, so each message is checked before the next
        // click.
        assertEquals(app.getString(StringRes.select_feedback_card), ShadowToast.getTextOfLatestToast())
        feedback.findViewById<View>(ViewIds.card_bad).performClick()
        feedback.findViewById<View>(ViewIds.btnSendFeedback).performClick()
        assertEquals(app.getString(StringRes.msg_fill_suggestions), ShadowToast.getTextOfLatestToast())

        feedback.findViewById<EditText>(ViewIds.etFeedback).setText("More mock tests please")
        feedback.findViewById<View>(ViewIds.btnSendFeedback).performClick()
        idle()
        val stored = FirebaseFirestore.getInstance().collection("feedback").get().result.documents
        assertEquals(1, stored.size)
        // Only the ending is checked: an underscore and the phone number. The part before it is
        // left free.
        assertTrue(stored[0].id.endsWith("_+919876543210"))
        assertEquals("Bad", stored[0].getString("rating"))
        assertEquals("More mock tests please", stored[0].getString("feedback"))
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun settingsShowTheUser_changeLanguage_andLogOut() {
        // The returned preferences are kept so the language and login flags can be read after the
        // screen changes them.
        val prefs = signedIn("+919876543210").apply { setUserName("Asha Verma") }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val screen = settings.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment
        assertEquals("Asha Verma", screen.findPreference("account_name").summary)
        assertEquals("+919876543210", screen.findPreference("account_email").summary)

        val language = screen.findPreference("language") as ListPreference
        // Calling the listener directly skips the list dialog. The shown entry must be stored as
        // the key "hindi".
        language.onPreferenceChangeListener.onPreferenceChange(language, "हिंदी")
        assertEquals("hindi", prefs.language)
        // The restart is read from the application's shadow and matched by its package-prefixed
        // splash action.
        assertEquals(app.packageName + ".splash", shadowOf(app).nextStartedActivity.action)

        val logout = screen.findPreference("login_logout")
        logout.onPreferenceClickListener.onPreferenceClick(logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(prefs.isLogin)
        assertEquals(app.packageName + ".splash", shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun settingsComeBackAfterTheProcessWasKilled() {
        signedIn("+919876543210").apply { setUserName("Asha Verma") }
        val state = android.os.Bundle()
        Robolectric.buildActivity(SettingsActivity::class.java).setup().saveInstanceState(state)
        // Saving state, then nulling the static session, is like a killed process. The rebuilt
        // screen must still show the user's name.
        SettingsActivity.session = null
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup(state).get()
        idle()
        val screen = settings.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment
        assertEquals("Asha Verma", screen.findPreference("account_name").summary)
    }
}
