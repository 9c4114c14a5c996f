/*
 * Runs the home screen under Robolectric against in-process Firestore, Auth and messaging. Each
 * test seeds documents before calling home(), so the checks home runs on start see them. A test
 * signs a user in by mobile and writes users_info, admin, meeting_admin, purchase_history or
 * app_info documents. It then builds home, drains the main looper, and asserts on preferences,
 * drawer item visibility, the shared AppUtils lists, dialogs, and the intents home starts. Several
 * tests call home() more than once to see how changed documents alter a fresh launch.
 */
package com.braviria.techiapplib

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.braviria.techiapplib.Screens.idle
import com.braviria.techiapplib.Screens.signedIn
import com.braviria.techiapplib.admin.AdminUserManagmentActivity
import com.braviria.techiapplib.admin.ViewHomeBannerActivity
import com.braviria.techiapplib.admin.videos.ViewVideoHomeActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesSetActivityHome
import com.braviria.techiapplib.currentAffairs.CurrentAffairsHomeNew
import com.braviria.techiapplib.home.TimeTableActivity
import com.braviria.techiapplib.quizBraviRia.activity.QuizHomeActivityNew
import com.braviria.techiapplib.commonActivityBraviRia.AboutActivity
import com.braviria.techiapplib.commonActivityBraviRia.FeedbackActivity
import com.braviria.techiapplib.commonActivityBraviRia.SettingsActivity
import com.braviria.techiapplib.course.PDFSetActivity
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneral1
import com.braviria.techiapplib.models.newOtpLoginModel.UserInfo
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The flavour's home screen through BaseHomeActivity's checks, its drawer and its tabs. */
@RunWith(RobolectricTestRunner::class)
class HomeGeneral1Test {

    /**
     * Used both as the number signedIn registers and as the document id for users_info, admin and
     * purchase_history. Home finds the seeded documents by this mobile, so the two uses must
     * match.
     */
    private val mobile = "+919876543210"
    private val db = FirebaseFirestore.getInstance()
    private val app = RuntimeEnvironment.getApplication()

    /** The admin flag and the purchases are process-wide: the next test class starts without them. */
    @After
    fun forget() {
        AppUtils2.isAdmin = false
        AppUtils.paymentDetails = null
    }

    private fun home(): HomeGeneral1 {
        // setup() drives create, start and resume. idle() then runs the queued main-thread work,
        // so the Firestore callbacks home registered have finished before any assertion.
        val home = Robolectric.buildActivity(HomeGeneral1::class.java).setup().get()
        idle()
        return home
    }

    private fun drawerItem(home: HomeGeneral1, id: Int) =
        home.findViewById<NavigationView>(ViewIds.nav_view).menu.findItem(id)

    @Test
    fun anInactiveUserIsLoggedOut() {
        val prefs = signedIn(mobile)
        // The profile marked isActive false is what triggers the logout. The test checks that both
        // the saved login flag and the Auth session are cleared.
        db.collection("users_info").document(mobile).set(UserInfo(firstName = "Asha", mobile_number = mobile, isActive = false))
        home()
        assertFalse(prefs.isLogin)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun theAdminDocumentDecidesTheAdminItems() {
        val prefs = signedIn(mobile)
        // meeting_admin is keyed by the Auth uid, whereas admin is keyed by mobile. On its own,
        // meeting_admin shows only the live-meetings item and not the course admin items.
        db.collection("meeting_admin").document(prefs.userId).set(mapOf("is_active" to true))
        val user = home()
        assertFalse(drawerItem(user, ViewIds.nav_admin_course).isVisible)
        assertTrue(drawerItem(user, ViewIds.nav_admin_live_meetings).isVisible)
        // A string "yes" does not count. Only a boolean true in the admin field turns on the
        // course admin items, as the next launch shows.
        db.collection("admin").document(mobile).set(mapOf("admin" to "yes"))
        assertFalse(drawerItem(home(), ViewIds.nav_admin_course).isVisible)

        db.collection("admin").document(mobile).set(mapOf("admin" to true))
        val home = home()
        // With admin true, every one of these six admin drawer items is visible.
        for (id in listOf(ViewIds.nav_admin_course, ViewIds.nav_admin_notes, ViewIds.nav_admin_home_banner,
                ViewIds.nav_admin_videos, ViewIds.nav_admin_notification, ViewIds.nav_admin_user_course)) {
            assertTrue(drawerItem(home, id).isVisible)
        }
    }

    @Test
    fun activePurchasesAreLoadedAndTheirTopicsJoined() {
        signedIn(mobile)
        val bought = db.collection("purchase_history").document(mobile).collection("course_purchase")
        bought.document("c1").set(mapOf("courseId" to "c1", "courseName" to "SSC", "active" to true))
        // c2 is inactive, so it is filtered out. Only c1 reaches paymentDetails and becomes a
        // messaging topic.
        bought.document("c2").set(mapOf("courseId" to "c2", "courseName" to "Bank", "active" to false))
        home()
        assertEquals(listOf("c1"), AppUtils.paymentDetails.map { it.courseId })
        assertTrue("c1" in FirebaseMessaging.getInstance().topics)
        // After c1 turns inactive, a relaunch gives an empty list. This shows paymentDetails is
        // rebuilt on each home start from the current documents.
        bought.document("c1").update("active", false)
        home()
        assertEquals(listOf<String>(), AppUtils.paymentDetails.map { it.courseId })
    }

    @Test
    fun aNewerVersionIsOffered_aForcedOneCannotBeDeclined() {
        signedIn(mobile)
        val update = db.collection("app_info").document("app_update")
        // With current_ver and minimum_ver both at 1, no update prompt is shown. The About screen
        // still reports version 1.0.
        update.set(mapOf("title" to "Update", "msg" to "A new version", "current_ver" to 1L, "minimum_ver" to 1L))
        val current = home()
        assertNull(ShadowDialog.getLatestDialog())
        current.onNavigationItemSelected(drawerItem(current, ViewIds.nav13_about))
        // nextStartedActivity is the About intent that the drawer handler just started. Building
        // it directly lets the test read the version text.
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Version 1.0", about.findViewById<android.widget.TextView>(ViewIds.tvAboutVersion).text.toString())

        // Raising minimum_ver to 2 makes the prompt one that cannot be declined. Pressing the
        // negative button shows a new dialog instead of letting the user go on.
        update.set(mapOf("title" to "Update", "msg" to "A new version", "current_ver" to 3L, "minimum_ver" to 2L))
        val home = home()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("A new version", shadowOf(prompt).let { prompt.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString() })
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        // The reference check shows that a fresh dialog was built and is showing, not the old one
        // reopened.
        assertTrue(again !== prompt && again.isShowing)
        // Accepting the prompt starts the store listing for this package.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val store = shadowOf(app).nextStartedActivity
        assertEquals("market://details?id=" + app.packageName, store.dataString)
        assertTrue(home.findViewById<View>(ViewIds.drawer_layout) != null)
    }

    @Test
    fun drawerActionsOpenWhatTheyName() {
        signedIn(mobile)
        db.collection("admin").document(mobile).set(mapOf("admin" to true))
        val home = home()
        val opened = mapOf(
            ViewIds.nav9_feedback to FeedbackActivity::class.java.name,
            ViewIds.nav12_setting to SettingsActivity::class.java.name,
            ViewIds.nav13_about to AboutActivity::class.java.name,
            ViewIds.nav5_quiz to QuizHomeActivityNew::class.java.name,
            ViewIds.nav_news to CurrentAffairsHomeNew::class.java.name,
            ViewIds.nav_notes to NotesSetActivityHome::class.java.name,
            ViewIds.nav_timetable to TimeTableActivity::class.java.name,
            ViewIds.nav_admin_course to PDFSetActivity::class.java.name,
            ViewIds.nav_admin_notes to NotesSetActivityHome::class.java.name,
            ViewIds.nav_admin_home_banner to ViewHomeBannerActivity::class.java.name,
            ViewIds.nav_admin_videos to ViewVideoHomeActivity::class.java.name,
            ViewIds.nav_admin_notification to SendPushActivity::class.java.name,
            ViewIds.nav_admin_user_course to AdminUserManagmentActivity::class.java.name
        )
        // Some drawer intents carry no component because they are implicit actions. Those are
        // resolved through the package manager, as the system would, before their class names are
        // compared.
        for ((id, screen) in opened) {
            home.onNavigationItemSelected(drawerItem(home, id))
            val intent = shadowOf(app).nextStartedActivity
            val resolved = intent.component ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.let {
                android.content.ComponentName(it.packageName, it.name)
            }
            assertEquals(screen, resolved.className)
        }
        // Share opens a chooser. The chooser wraps a text intent whose text ends with the store
        // details link for this package.
        home.onNavigationItemSelected(drawerItem(home, ViewIds.nav10_share))
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.endsWith("details?id=" + app.packageName))
        home.onNavigationItemSelected(drawerItem(home, ViewIds.nav11_rate))
        assertEquals("market://details?id=" + app.packageName, shadowOf(app).nextStartedActivity.dataString)

        // The test item starts no screen. It switches the bottom navigation to the tab
        // ViewIds.three.
        home.onNavigationItemSelected(drawerItem(home, ViewIds.nav6_test))
        val tabs = home.findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
        assertEquals(ViewIds.three, tabs.selectedItemId)
    }

    @Test
    fun eachTabKeepsItsOwnNavigation_backReturnsToTheFirst() {
        signedIn(mobile)
        val home = home()
        val tabs = home.findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
        val hostOfFirst = home.supportFragmentManager.primaryNavigationFragment
        // Switching tabs makes a different nav host the primary navigation fragment. The first
        // host is detached rather than removed, so its own stack survives.
        tabs.selectedItemId = R.id.five
        idle()
        val hostOfVideos = home.supportFragmentManager.primaryNavigationFragment!!
        assertTrue(hostOfVideos !== hostOfFirst && hostOfVideos.isAdded && !hostOfVideos.isDetached)
        assertTrue(hostOfFirst!!.isDetached)
        // Back from another tab returns to home1 instead of finishing. It reattaches the first
        // host and detaches the videos host.
        home.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.home1, tabs.selectedItemId)
        assertTrue(!hostOfFirst.isDetached && hostOfVideos.isDetached)
    }
}
