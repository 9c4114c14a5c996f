/*
 * Checks ten home activities against a table of expected tabs, admin items and drawer targets. A
 * signed-in user is stored in init, before any home is built.
 * eachHomeOpensItsTabsAndSwitchesBetweenThem checks the bottom-bar order and that choosing a tab
 * shows the nav graph with that id. The admin test checks that admin items stay hidden until an
 * admin document exists for the user's mobile, and that live meetings appear once a meeting_admin
 * document exists for the user id. The drawer test checks each item against its target: a Class
 * means the item must start that activity, and an Int means it must show that graph.
 */
package com.braviria.techiapplib.home

import android.content.Intent
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.braviria.techiapplib.AvailableSoonActivity
import com.braviria.techiapplib.BaseHomeActivity
import com.braviria.techiapplib.R
import com.braviria.techiapplib.admin.ViewHomeBannerActivity
import com.braviria.techiapplib.admin.selections.ViewSelectionsBannerActivity
import com.braviria.techiapplib.admin.videos.ViewVideoHomeActivity
import com.braviria.techiapplib.commonActivityBraviRia.FeedbackActivity
import com.braviria.techiapplib.commonActivityBraviRia.SettingsActivity
import com.braviria.techiapplib.course.PDFSetActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesSetActivityHome
import com.braviria.techiapplib.currentAffairs.CurrentAffairsHomeNew
import com.braviria.techiapplib.demoVideos.DemoVideosMainActivity
import com.braviria.techiapplib.home.activityHome.HomeNewActivityLiveClassesWithoutTest
import com.braviria.techiapplib.home.activityHome.HomeNewActivityLiveClassesWithoutTestAndVideo
import com.braviria.techiapplib.home.activityHome.HomeNewActivityLiveClassesWithoutTestAndVideoPlusNotes
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneral4
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneral5
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneral5WithMyCourse
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneralUnifox
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeNewActivityLiveClassesWithoutTestAndVideoPlusNotesWithBannerHome
import com.braviria.techiapplib.quizBraviRia.activity.QuizHomeActivityNew
import com.braviria.techiapplib.testBraviRia.activity.CourseActivity
import com.braviria.techiapplib.util.PrefManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ten library homes: a signed-in user's tabs, the admin items, what the drawer opens. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {

    /** A home, its tabs in bar order, its admin items, and its own drawer items with what each opens (a tab id or a screen). */
    private class Home(val type: Class<out BaseHomeActivity>, val tabs: List<Int>, val admin: List<Int>, val drawer: Map<Int, Any>)

    /**
     * The admin items of the last five homes, indices 5 to 9.
     */
    private val adminBanner = listOf(R.id.nav_admin_course, R.id.nav_admin_notes, R.id.nav_admin_home_banner, R.id.nav_admin_videos)
    /**
     * The live-meetings item maps to the Int R.id.live, so it is checked as a switch to the live
     * graph, not as a started screen.
     */
    private val adminOpens = mapOf(R.id.nav_admin_course to PDFSetActivity::class.java, R.id.nav_admin_notes to NotesSetActivityHome::class.java,
        R.id.nav_admin_home_banner to ViewHomeBannerActivity::class.java, R.id.nav_admin_videos to ViewVideoHomeActivity::class.java,
        R.id.nav_admin_live_meetings to R.id.live)
    /**
     * Added to every banner home except HomeGeneralUnifox, which lists only its news item.
     */
    private val quizNews = mapOf(R.id.nav5_quiz to QuizHomeActivityNew::class.java, R.id.nav_news to CurrentAffairsHomeNew::class.java)

    /**
     * Order matters: subList(5, 9) covers indices 5 to 8, HomeGeneral4 to HomeGeneralUnifox, and
     * homes[5] is HomeGeneral4. Index 4 keeps only the course and notes entries of adminOpens.
     * Index 9 drops the live-meetings entry, adds the selections item, and is not in the
     * live-meetings check.
     */
    private val homes = listOf(
        Home(HomeNewActivity::class.java, listOf(R.id.home1, R.id.two, R.id.three, R.id.four, R.id.five), listOf(), mapOf(R.id.nav1_home to R.id.home1)),
        Home(HomeNewActivityLiveClasses::class.java, listOf(R.id.home1, R.id.two, R.id.three, R.id.four, R.id.live), listOf(R.id.nav_admin),
            mapOf(R.id.nav_admin to PDFSetActivity::class.java)),
        Home(HomeNewActivityLiveClassesWithoutTest::class.java, listOf(R.id.home1, R.id.two, R.id.four, R.id.live), listOf(R.id.nav_admin),
            mapOf(R.id.nav_admin to PDFSetActivity::class.java)),
        Home(HomeNewActivityLiveClassesWithoutTestAndVideo::class.java, listOf(R.id.home1, R.id.notes, R.id.four, R.id.live), listOf(R.id.nav_admin),
            mapOf(R.id.nav_admin to PDFSetActivity::class.java)),
        Home(HomeNewActivityLiveClassesWithoutTestAndVideoPlusNotes::class.java, listOf(R.id.home1, R.id.notes, R.id.four, R.id.live),
            listOf(R.id.nav_admin_course, R.id.nav_admin_notes), adminOpens.filterKeys { it == R.id.nav_admin_course || it == R.id.nav_admin_notes }),
        Home(HomeGeneral4::class.java, listOf(R.id.home1, R.id.live, R.id.notes, R.id.five, R.id.four), adminBanner,
            adminOpens + quizNews + mapOf(R.id.nav7_video to R.id.five, R.id.nav_timetable to TimeTableActivity::class.java)),
        Home(HomeGeneral5::class.java, listOf(R.id.home1, R.id.live, R.id.notes, R.id.three, R.id.four), adminBanner,
            adminOpens + quizNews + mapOf(R.id.nav6_test to R.id.three, R.id.nav_timetable to TimeTableActivity::class.java)),
        Home(HomeGeneral5WithMyCourse::class.java, listOf(R.id.home1, R.id.live, R.id.notes, R.id.my_course, R.id.four), adminBanner,
            adminOpens + quizNews + mapOf(R.id.nav6_test to CourseActivity::class.java, R.id.nav_notes to NotesSetActivityHome::class.java,
                R.id.nav_timetable to TimeTableActivity::class.java)),
        Home(HomeGeneralUnifox::class.java, listOf(R.id.home1, R.id.live, R.id.three, R.id.notes, R.id.four), adminBanner,
            adminOpens + mapOf(R.id.nav_news to CurrentAffairsHomeNew::class.java, R.id.nav6_test to R.id.three,
                R.id.nav5_add_articles to AvailableSoonActivity::class.java)),
        Home(HomeNewActivityLiveClassesWithoutTestAndVideoPlusNotesWithBannerHome::class.java,
            listOf(R.id.home1, R.id.live, R.id.notes, R.id.five, R.id.my_batch), adminBanner + R.id.nav_admin_selections,
            adminOpens.minus(R.id.nav_admin_live_meetings) + quizNews + mapOf(R.id.nav7_video to R.id.five,
                R.id.nav_demo_videos to DemoVideosMainActivity::class.java, R.id.our_selections to ViewSelectionsBannerActivity::class.java,
                R.id.nav_admin_selections to ViewSelectionsBannerActivity::class.java)))

    private val app = RuntimeEnvironment.getApplication()
    private val store = FirebaseFirestore.getInstance()

    /**
     * The mobile 9000000001 and user id u1 are the keys of the admin and meeting_admin documents
     * written in the admin test.
     */
    init {
        PrefManager(app).apply { setLogin(true); setUserMobile("9000000001"); setUserName("Asha Rao"); setUserId("u1") }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(type: Class<out BaseHomeActivity>): BaseHomeActivity =
        Robolectric.buildActivity(type).setup().get().also { idle() }

    private fun BaseHomeActivity.bar() = findViewById<BottomNavigationView>(R.id.bottom_nav_home)
    private fun BaseHomeActivity.menu() = findViewById<NavigationView>(R.id.nav_view).menu
    /**
     * Reads the graph id of the primary NavHostFragment; the expected tab ids double as graph ids.
     */
    private fun BaseHomeActivity.shownGraph() = (supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController.graph.id
    /**
     * Reads from the application's shadow, so a start from any screen is seen; each read removes
     * the intent it returns.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun eachHomeOpensItsTabsAndSwitchesBetweenThem() {
        for (home in homes) {
            val screen = open(home.type)
            val bar = screen.bar()
            // The home's simple name is the failure message, so a failure shows which home broke.
            assertEquals(home.type.simpleName, home.tabs, (0 until bar.menu.size()).map { bar.menu.getItem(it).itemId })
            assertEquals(home.tabs[0], screen.shownGraph())
            // Going through the tabs in reverse switches to each one from another tab and ends by
            // returning to the first tab from the second.
            for (tab in home.tabs.reversed()) {
                bar.selectedItemId = tab
                idle()
                assertEquals(home.type.simpleName, tab, screen.shownGraph())
            }
        }
    }

    @Test
    fun adminItemsShowOnlyForAnAdminAndLiveMeetingsForAMeetingHost() {
        for (home in homes) {
            val screen = open(home.type)
            // With no admin or meeting documents stored, none of a home's admin items is visible.
            assertEquals(home.type.simpleName, listOf<Int>(), home.admin.filter { screen.menu().findItem(it).isVisible })
        }

        // Keyed by the user id u1 stored in init.
        store.collection("meeting_admin").document("u1").set(mapOf("is_active" to true))
        // Only homes 5 to 8 are expected to show live meetings to a meeting host.
        for (home in homes.subList(5, 9)) assertEquals(true, open(home.type).menu().findItem(R.id.nav_admin_live_meetings).isVisible)

        // Keyed by the mobile stored in init; once it exists every listed admin item must be
        // visible.
        store.collection("admin").document("9000000001").set(mapOf("admin" to true))
        for (home in homes) {
            val screen = open(home.type)
            assertEquals(home.type.simpleName, home.admin, home.admin.filter { screen.menu().findItem(it).isVisible })
        }
        // HomeNewActivity lists no admin items, and its nav_admin stays hidden even for an admin.
        assertFalse(open(HomeNewActivity::class.java).menu().findItem(R.id.nav_admin).isVisible)
    }

    @Test
    fun drawerItemsOpenWhatTheyName() {
        // Each shared item maps to the expected class name, or to the intent action for share,
        // rate and about; about expects the package name plus ".about".
        val shared = mapOf(R.id.nav9_feedback to FeedbackActivity::class.java.name, R.id.nav12_setting to SettingsActivity::class.java.name,
            R.id.nav10_share to Intent.ACTION_CHOOSER, R.id.nav11_rate to Intent.ACTION_VIEW, R.id.nav13_about to app.packageName + ".about")
        val first = open(homes[5].type)
        // Leaves the home tab first so that nav1_home has to switch back to home1.
        first.bar().selectedItemId = R.id.four
        idle()
        first.menu().performIdentifierAction(R.id.nav1_home, 0)
        idle()
        assertEquals(R.id.home1, first.shownGraph())
        for ((item, opens) in shared) {
            first.menu().performIdentifierAction(item, 0)
            val started = nextStarted()!!
            // Compares the component's class name, or the action when the intent has no component.
            assertEquals(opens, started.component?.className ?: started.action)
        }

        for (home in homes) {
            val screen = open(home.type)
            for ((item, opens) in home.drawer) {
                screen.menu().performIdentifierAction(item, 0)
                idle()
                // An Int target is a graph id to be shown; any other target is an activity class
                // whose start is expected.
                if (opens is Int) assertEquals("${home.type.simpleName} $item", opens, screen.shownGraph())
                else assertEquals("${home.type.simpleName} $item", (opens as Class<*>).name, nextStarted()?.component?.className)
            }
        }
    }
}
