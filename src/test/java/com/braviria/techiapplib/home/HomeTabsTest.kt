/*
 * Drives the home screens under Robolectric and checks what each bottom-navigation tab lists and
 * which screen a tap on it starts. Each test builds a home through open, which sets the activity
 * up, idles the main looper and can select a tab. tab() then reaches the fragment inside the
 * navigation host, and list() lays out one of that fragment's RecyclerViews so rows exist for
 * row(). Data comes from three places: a RestServer that some tests start and stop() stops,
 * Firestore documents written before the home opens, and the notice table or preference caches.
 * Started activities are read from the application's shadow, and each nextStarted() takes one
 * intent off that queue.
 */
package com.braviria.techiapplib.home

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.braviria.techiapplib.AppDatabase
import com.braviria.techiapplib.AvailableSoonActivity
import com.braviria.techiapplib.api.ApiClient
import com.braviria.techiapplib.BaseHomeActivity
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.PDFListActivity
import com.braviria.techiapplib.course.user_home.LiveClassCatActivity
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityExo
import com.braviria.techiapplib.course.user_home.YoutubePlayerActivityOldJSLib
import com.braviria.techiapplib.currentAffairs.adapter.NewsAdapter
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneral4
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneral5WithMyCourse
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeNewActivityLiveClassesWithoutTestAndVideoPlusNotesWithBannerHome
import com.braviria.techiapplib.home.fragments.HomeFragment
import com.braviria.techiapplib.home.fragments.HomeFragmentBanners
import com.braviria.techiapplib.home.fragments.HomeFragmentVideo
import com.braviria.techiapplib.home.fragments.LiveClassSetListFragment
import com.braviria.techiapplib.home.fragments.NotesPDFHomeFragment
import com.braviria.techiapplib.home.fragments.NotesPdfListFragment
import com.braviria.techiapplib.home.fragments.NoticeBoardFragment
import com.braviria.techiapplib.home.fragments.OurSelectionsFragment
import com.braviria.techiapplib.home.fragments.VideoFragment
import com.braviria.techiapplib.models.WordpressRestAPI.PostData
import com.braviria.techiapplib.models.admin.HomeBannerModel
import com.braviria.techiapplib.models.admin.HomeVideoModel
import com.braviria.techiapplib.models.pdf.PdfSetModel
import com.braviria.techiapplib.noticeboard.Notice
import com.braviria.techiapplib.noticeboard.NoticeBoardDetailActivity
import com.braviria.techiapplib.testBraviRia.activity.CatActivity
import com.braviria.techiapplib.testBraviRia.payment.ChoosePayment
import com.braviria.techiapplib.thirdPartyCurrentAffairs.CurrentAffairDisplayActivity
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.PrefManager
import com.braviria.techiapplib.network.ApiClient2
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import server.RestServer
import server.awaitMain
import server.startLocalServer
import server.whileServerDown

/** The home tabs in the homes that host them, with the stand-ins' data. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PrefManager(app)
    /**
     * Firestore documents set on this instance before a home is opened are what the
     * Firestore-backed tabs are asserted to list.
     */
    private val store = FirebaseFirestore.getInstance()
    /**
     * This stays null in tests that never start the server, and stop() then does nothing.
     */
    private var server: RestServer? = null

    /**
     * JUnit makes a new instance for each test, so every test starts with a signed-in user. The
     * mobile number set here is also the key of the purchase_history documents that the video and
     * live tests write.
     */
    init {
        prefs.apply { setLogin(true); setUserMobile("9000000001"); setUserName("Asha Rao"); setUserEmail("asha@example.com"); setUserId("u1") }
        // This is reset because AppUtils holds it outside any instance, so a value left by one
        // test would otherwise reach the next.
        AppUtils.paymentDetails = null
    }

    @After
    fun stop() {
        // Only tests that called startLocalServer have a server to stop.
        server?.stop()
    }

    /**
     * Runs every task queued on the paused main looper, so posted UI work and listener callbacks
     * land before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume. The idle after it lets the
     * navigation host attach its first fragment, and the idle after the tab switch lets the chosen
     * tab's fragment replace that one.
     */
    private fun <T : BaseHomeActivity> open(type: Class<T>, tab: Int? = null): T {
        val home = Robolectric.buildActivity(type).setup().get()
        idle()
        // Setting a menu id on the bottom navigation switches tabs the same way a user's tap does.
        if (tab != null) home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = tab
        idle()
        return home
    }

    /** The fragment the shown tab shows. */
    private fun BaseHomeActivity.tab(): Fragment =
        (supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /**
     * Measures the list and lays it out at 1080 by 5000 pixels so the RecyclerView binds enough
     * rows for findViewHolderForAdapterPosition. A list that fills later has to be laid out again,
     * which is why the tests call layout after waiting on the count.
     */
    private fun Fragment.list(id: Int) = requireView().findViewById<RecyclerView>(id).also { it.measure(0, 0); it.layout(0, 0, 1080, 5000) }
    /**
     * The !! throws when position i has no bound holder, which happens for a row outside the
     * laid-out area or one added after the last layout.
     */
    private fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView
    private fun RecyclerView.count() = adapter?.itemCount ?: 0
    /**
     * Collects the text of every TextView under v, depth first in child order, so first() is the
     * topmost text in a row. A view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOf()
    /**
     * This removes the intent from the queue, so two calls in a row return two different starts.
     * It returns null when nothing was started.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
    /**
     * Runs block on a new thread and joins it, for database calls that are kept off the main
     * thread. If block throws, the exception stays on that thread and result is left null.
     */
    private fun <T> offMain(block: () -> T): T {
        var result: T? = null
        Thread { result = block() }.apply { start(); join() }
        return result as T
    }

    /**
     * The home tab's list is expected to hold three rows: a slider at 0, a row with a nested test
     * list at 1, and a row with a see-more link at 2.
     */
    @Test
    fun homeTabListsTheTestsInTheChosenLanguageAndOpensASetFromATestOrABanner() {
        server = startLocalServer()
        val home = open(HomeNewActivity::class.java)
        val list = home.tab().list(R.id.recyclerViewHome)
        // The condition needs both the slider cache preference to be written and all three rows,
        // because the rows are bound after open returns.
        awaitMain { prefs.offlineHomeSliders != null && list.count() == 3 }
        // The list is laid out again because the first layout ran while it was still empty, so no
        // rows were bound yet.
        list.layout(0, 0, 1080, 5000)
        // The nested test list gets its own 400-pixel layout so that its three rows are bound.
        val tests = list.row(1).findViewById<RecyclerView>(R.id.recycler_view_test).also { it.layout(0, 0, 1080, 400) }
        assertEquals(listOf("SSC CGL Mock Series", "Bank PO Prelims", "General Knowledge Quiz"),
            (0 until tests.count()).map { texts(tests.row(it)).first() })
        assertEquals(3, list.row(0).findViewById<ViewPager>(R.id.home_slider).adapter!!.count)

        // Tapping the second test has to start CatActivity with set id 2 and that set's payment
        // text and price as extras.
        tests.row(1).performClick()
        // The wait peeks without taking the intent, so nextStarted() on the next line still
        // receives it.
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val set = nextStarted()!!
        assertEquals(listOf(CatActivity::class.java.name, "2", "Buy all tests", "299"), listOf(set.component!!.className,
            set.getStringExtra("SetID"), set.getStringExtra("PaymentMsg"), set.getStringExtra("PaymentPrice")))
        // The slider's first page opens set 1.
        list.row(0).findViewById<ViewPager>(R.id.home_slider).let { it.getChildAt(0).performClick() }
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("1", nextStarted()!!.getStringExtra("SetID"))

        // See-more moves to a screen whose only text is the no_data string.
        list.row(2).findViewById<View>(R.id.tvSeeMore).performClick()
        idle()
        assertEquals(listOf(app.getString(R.string.no_data)), texts(home.tab().requireView()))

        // A new home is opened after the language is changed, and its second test row has to show
        // the Hindi title while the list still has three rows.
        prefs.language = "hindi"
        val hindi = open(HomeNewActivity::class.java).tab().list(R.id.recyclerViewHome)
        awaitMain { hindi.count() == 3 }
        hindi.layout(0, 0, 1080, 5000)
        val hindiTests = hindi.row(1).findViewById<RecyclerView>(R.id.recycler_view_test).also { it.layout(0, 0, 1080, 400) }
        assertEquals("बैंक पीओ प्रारंभिक", texts(hindiTests.row(1)).first())
    }

    @Test
    fun newsOpensFromTheHomeRowAndPagesThePostsOfTheSite() {
        server = startLocalServer()
        // On this home, row 2 of the home list carries a see-all link that opens the news list.
        val home = open(HomeNewActivityLiveClasses::class.java)
        val list = home.tab().list(R.id.recyclerViewHome)
        awaitMain { list.count() == 3 }
        list.layout(0, 0, 1080, 5000)
        list.row(2).findViewById<View>(R.id.tvSeeAllSide).performClick()
        idle()
        val news = home.tab().list(R.id.recycler_view_news)
        awaitMain { news.count() == 3 }
        news.layout(0, 0, 1080, 5000)
        // Posts are listed newest first: 3 February at row 0, and 1 February at row 2 as the tap
        // below shows.
        assertEquals("Daily news 3 February", texts(news.row(0)).first { it.startsWith("Daily") })
        news.row(2).performClick()
        // Tapping a post starts CurrentAffairDisplayActivity with the post's title and its raw
        // HTML content as extras.
        val post = nextStarted()!!
        assertEquals(listOf(CurrentAffairDisplayActivity::class.java.name, "Daily news 1 February", "<p>Today's news.</p>"),
            listOf(post.component!!.className, post.getStringExtra("TITLE"), post.getStringExtra("CONTENT")))

        // A row that showed a post's image and is bound to a post without one shows no image.
        val row = news.findViewHolderForAdapterPosition(2)!!
        // The wait lasts until row 2's image has loaded, so the rebind that follows has a drawable
        // to clear.
        awaitMain { row.itemView.findViewById<ImageView>(R.id.imageNews).drawable != null }
        news.adapter!!.bindViewHolder(row, 1)
        assertNull(row.itemView.findViewById<ImageView>(R.id.imageNews).drawable)

        // A post under one without a date, and a post with a date in another form, are shown.
        val others = NewsAdapter(ArrayList(Gson().fromJson("""[{"date": "2024-02-03T08:00:00", "title": {"rendered": "A"}}, {"title": {"rendered": "B"}},
            {"date": "2024-02-02T08:00:00", "title": {"rendered": "C"}}, {"date": "2 February", "title": {"rendered": "D"}}]""", Array<PostData>::class.java).asList()), null)
        // view type 0 is used, and the news list serves only as the parent view to inflate the row
        // into.
        val holder = others.createViewHolder(news, 0)
        // Position 2 (C) follows B, which has no date, and its date 2024-02-02T08:00:00 is shown
        // as 02 Feb 2024.
        others.bindViewHolder(holder, 2)
        assertEquals("02 Feb 2024", holder.itemView.findViewById<TextView>(R.id.tvDate).text.toString())
        // D's date "2 February" is not in the ISO form, so the date text is left empty and the
        // bind still completes.
        others.bindViewHolder(holder, 3)
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.tvDate).text.toString())
    }

    @Test
    fun noticeBoardShowsTheCachedNoticesThenTheServersAndOpensOne() {
        val dao = AppDatabase.getInstance(app).noticeDao()
        // Seeds one notice with id 7 before any home opens, so the board has a cached row to show.
        offMain { dao.insertAll(Notice().apply { id = 7; title = "Old notice"; description = "kept"; date = "2024-01-01" }) }
        whileServerDown {
            val home = open(HomeNewActivity::class.java)
            home.findViewById<View>(R.id.relativeLayoutNotification).performClick()
            idle()
            val board = home.tab().list(R.id.recyclerViewNotice)
            // Inside this block only the cached row is expected, and the condition also requires
            // that the latest progress dialog has closed.
            awaitMain { board.count() == 1 && ShadowDialog.getLatestDialog()?.isShowing == false }
            board.layout(0, 0, 1080, 5000)
            board.row(0).performClick()
        }
        // The tap passes the notice's id as an Int extra. The default of 0 means a missing extra
        // fails the check.
        assertEquals(7, nextStarted()!!.getIntExtra("NoticeId", 0))

        server = startLocalServer()
        val fresh = open(HomeNewActivity::class.java)
        fresh.findViewById<View>(R.id.relativeLayoutNotification).performClick()
        idle()
        val freshBoard = fresh.tab().list(R.id.recyclerViewNotice)
        // The condition needs three rows on screen and three rows in the table. This shows that
        // the server's notices replace the cached one instead of being added to it, which would
        // give 4.
        awaitMain { freshBoard.count() == 3 && offMain { dao.count() } == 3 }
        // The titles are checked in the order the table returns them.
        assertEquals(listOf("Holiday on Friday", "Mock test on Sunday", "Fee reminder"), offMain { dao.allNotice }.map { it.title })
    }

    @Test
    fun anEmptyNoticeTableOfflineShowsNoListAndNoProgress() {
        // With a null active network, the device reports no connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val background = PausedExecutorService()
        // AsyncTask work is held on this executor, so the test decides when it runs: after the
        // board has been opened.
        ShadowPausedAsyncTask.overrideExecutor(background)
        val home = open(HomeNewActivity::class.java)
        home.findViewById<View>(R.id.relativeLayoutNotification).performClick()
        idle()
        // Runs the read of the empty notice table, and the idle after it delivers the result to
        // the main thread.
        background.runAll()
        idle()
        assertEquals(0, home.tab().list(R.id.recyclerViewNotice).count())
        // Having no dialog at all counts the same as having a closed one.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    @Test
    fun bannersAndSelectionsShowTheirOwnCollectionsAndTheirOwnCacheOffline() {
        // Two documents go into the home banner collection and one into the selections collection.
        // Each keeps its own id, which the cache check below reads back.
        store.collection("data_home_banner").document("b1").set(HomeBannerModel(id = "b1", titleHtml = "<b>Batch</b>", offerTitle = "10% off", imageSrc = "", enabled = true, orderBy = 1))
        store.collection("data_home_banner").document("b2").set(HomeBannerModel(id = "b2", titleHtml = "Results", offerTitle = "", imageSrc = "", enabled = true, orderBy = 2))
        store.collection("data_selections_banner").document("s1").set(HomeBannerModel(id = "s1", titleHtml = "Topper", offerTitle = "", imageSrc = "", enabled = true, orderBy = 1))
        val home = open(HomeGeneral4::class.java)
        // There is no wait here, so the Firestore reply has to be delivered during the idles
        // inside open.
        assertEquals(2, home.tab().list(R.id.recyclerViewHome).count())
        // Menu item four shows the selections collection on the same list id, with one row.
        home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = R.id.four
        idle()
        assertEquals(1, home.tab().list(R.id.recyclerViewHome).count())
        // Each collection is cached in its own preference as a JSON array of objects with an id,
        // and the two arrays joined read b1, b2, s1.
        assertEquals(listOf("b1", "b2", "s1"), (JsonParser.parseString(prefs.offlineHomeBanners).asJsonArray +
            JsonParser.parseString(prefs.offlineSelectionsBanners).asJsonArray).map { it.asJsonObject["id"].asString })

        // With Firestore's network disabled, the selections tab opened on a new home still has to
        // list its single row.
        store.disableNetwork()
        val offline = open(HomeGeneral4::class.java, R.id.four)
        assertEquals(1, offline.tab().list(R.id.recyclerViewHome).count())
    }

    @Test
    fun videoTabOpensLiveAndRecordedVideosAndLockedOnesOnlyAfterAPurchase() {
        val videos = store.collection("data_home_videos")
        // v1 is the locked video and v2 the live one. Their order values of 1 and 2 put them at
        // rows 0 and 1.
        videos.document("v1").set(HomeVideoModel("v1", "Locked", "vidLocked", "", "", true, true, 1, false))
        videos.document("v2").set(HomeVideoModel("v2", "Live", "vidLive", "", "", true, false, 2, true))
        val list = open(HomeGeneral4::class.java, R.id.five).tab().list(R.id.recyclerViewHome)

        list.row(0).performClick()
        // A tap on a locked video starts nothing and only shows a toast.
        assertNull(nextStarted())
        assertEquals("Content is locked for Students", ShadowToast.getTextOfLatestToast())
        list.row(1).performClick()
        val live = nextStarted()!!
        // A live video opens YoutubePlayerActivityOldJSLib with its video id and IS_LIVE set to
        // true.
        assertEquals(listOf(YoutubePlayerActivityOldJSLib::class.java.name, "vidLive", true),
            listOf(live.component!!.className, live.getStringExtra("VIDEO_ID"), live.getBooleanExtra("IS_LIVE", false)))

        // This is a purchase document under the signed-in user's mobile number. A new home is
        // opened so the purchase is read again.
        store.collection("purchase_history").document("9000000001").collection("course_purchase").document("c1")
            .set(mapOf("courseId" to "c1", "active" to true))
        val bought = open(HomeGeneral4::class.java, R.id.five).tab().list(R.id.recyclerViewHome)
        bought.row(0).performClick()
        // After the purchase, the same locked row opens YoutubePlayerActivityExo instead.
        assertEquals(YoutubePlayerActivityExo::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun liveAndNotesSetsOpenWithThePurchaseFlagAndUnboughtOnesBuyThroughPayment() {
        // Only live1 is bought, so live2 and n1 are the unbought sets.
        store.collection("purchase_history").document("9000000001").collection("course_purchase").document("live1")
            .set(mapOf("courseId" to "live1", "active" to true))
        store.collection("data_live_class").document("live1").set(PdfSetModel("Maths live", "", "", "live1", "999", "499", true, true, 1))
        store.collection("data_live_class").document("live2").set(PdfSetModel("Reasoning live", "", "", "live2", "799", "399", true, true, 2))
        store.collection("data_pdf_notes").document("n1").set(PdfSetModel("GK notes", "", "", "n1", "199", "99", true, true, 1))
        val home = open(HomeGeneral4::class.java, R.id.live)
        val live = home.tab().list(R.id.recyclerViewListSetHome)
        live.row(0).performClick()
        val opened = nextStarted()!!
        // Row 0 is live1 and opens with IS_PURCHASED true. The default false means a missing extra
        // fails.
        assertEquals(listOf(LiveClassCatActivity::class.java.name, "live1", "Maths live", true), listOf(opened.component!!.className,
            opened.getStringExtra("SET_ID"), opened.getStringExtra("SET_NAME"), opened.getBooleanExtra("IS_PURCHASED", false)))
        live.row(1).findViewById<View>(R.id.tvBtnBuy).performClick()
        // Buying the unbought live2 starts an implicit intent whose action is the package name
        // plus ".payment".
        assertEquals(app.packageName + ".payment", nextStarted()!!.action)

        home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = R.id.notes
        idle()
        val notes = home.tab().list(R.id.recyclerViewListSetHome)
        notes.row(0).performClick()
        val set = nextStarted()!!
        // n1 is not bought, so IS_PURCHASED has to be false, and the default true makes a missing
        // extra fail. SET_ID and CAT_ID both carry n1.
        assertEquals(listOf(PDFListActivity::class.java.name, "n1", "n1", true, false), listOf(set.component!!.className,
            set.getStringExtra("SET_ID"), set.getStringExtra("CAT_ID"), set.getBooleanExtra("IS_PDF_NOTES", false), set.getBooleanExtra("IS_PURCHASED", true)))
        notes.row(0).findViewById<View>(R.id.tvBtnBuy).performClick()
        val pay = nextStarted()!!
        // Amount is n1's second price, 99, and Purpose is Android_Course_ followed by the set
        // name.
        assertEquals(listOf(ChoosePayment::class.java.name, "n1", "99", "Android_Course_GK notes"), listOf(pay.component!!.className,
            pay.getStringExtra("CourseId"), pay.getStringExtra("Amount"), pay.getStringExtra("Purpose")))

        // When NotesPdfListFragment is hosted outside the home, its row starts with IS_PURCHASED
        // true even though n1 is not bought.
        val host = Robolectric.buildActivity(AvailableSoonActivity::class.java).setup().get()
        val other = NotesPdfListFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, other).commitNow()
        idle()
        other.list(R.id.recyclerViewListSetHome).row(0).performClick()
        assertEquals(true, nextStarted()!!.getBooleanExtra("IS_PURCHASED", false))
    }

    @Test
    fun youtubeTabPagesByTheTokenOfTheReply() {
        server = startLocalServer()
        // Adds 50 videos, old10 to old59, with the seconds field of each timestamp running from 10
        // to 59.
        for (i in 10..59) server!!.add("videos", JsonParser.parseString("""{"channelId": "UC_local_channel", "publishedAt": "2023-12-01T10:00:${i}Z",
            "id": {"videoId": "old$i"}, "snippet": {"title": "Old $i", "description": "", "thumbnails": {"medium": {"url": ""}}}}""").asJsonObject)
        val list = open(HomeNewActivity::class.java, R.id.five).tab().list(R.id.recycler_view_video)
        // The first reply fills the list with 50 rows.
        awaitMain { list.count() == 50 }
        list.layout(0, 0, 1080, 1920)
        list.scrollToPosition(40)
        list.layout(0, 0, 1080, 1920)
        // Scrolling past the end asks for the next page. A count of 53 is the first 50 plus 3 from
        // the page that the reply's token points to.
        list.scrollBy(0, 100000)
        awaitMain { list.count() == 53 }
        // Idling again and checking once more shows that no further page is added after the
        // second.
        idle()
        assertEquals(53, list.count())
    }

    @Test
    fun batchCurrentAffairsAndMyCourseTabsShowTheirScreens() {
        val batchHome = open(HomeNewActivityLiveClassesWithoutTestAndVideoPlusNotesWithBannerHome::class.java, R.id.my_batch)
        // The first card navigates to batchFragment, and the third card to a screen whose only
        // text is no_data.
        batchHome.tab().requireView().findViewById<View>(R.id.card_view1).performClick()
        idle()
        assertEquals(R.id.batchFragment, (batchHome.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController.currentDestination!!.id)
        batchHome.tab().requireView().findViewById<View>(R.id.card_view3).performClick()
        idle()
        assertEquals(listOf(app.getString(R.string.no_data)), texts(batchHome.tab().requireView()))

        val course = open(HomeGeneral5WithMyCourse::class.java, R.id.my_course)
        // The My course tab is only checked for showing its tvMyCourse view.
        assertNotNull(course.tab().requireView().findViewById<TextView>(R.id.tvMyCourse))
    }

    @Test
    fun aTabLeftBeforeItsReplyDropsTheReply() {
        server = startLocalServer()
        store.collection("data_home_banner").document("b1").set(HomeBannerModel(id = "b1", titleHtml = "Batch", offerTitle = "", imageSrc = "", enabled = true, orderBy = 1))
        store.collection("data_selections_banner").document("s1").set(HomeBannerModel(id = "s1", titleHtml = "Topper", offerTitle = "", imageSrc = "", enabled = true, orderBy = 1))
        store.collection("data_home_videos").document("v1").set(HomeVideoModel("v1", "Live", "vidLive", "", "", true, false, 1, true))
        val background = PausedExecutorService()
        ShadowPausedAsyncTask.overrideExecutor(background)
        // These are the OkHttp clients behind both API singletons. A fragment's request counts as
        // finished once neither client has a running call.
        val clients = listOf(ApiClient2.getInstance(), ApiClient.getInstance())
            .map { it.callFactory() as OkHttpClient }
        val host = Robolectric.buildActivity(AvailableSoonActivity::class.java).setup().get()
        // Each fragment is added to an unrelated host and removed straight away, so any reply
        // arrives after its view is gone. filter keeps the fragments for which waiting or idling
        // failed.
        val crashed = listOf(NoticeBoardFragment(), HomeFragment(), HomeFragmentBanners(), OurSelectionsFragment(), HomeFragmentVideo(), VideoFragment(),
                LiveClassSetListFragment(), NotesPDFHomeFragment(), NotesPdfListFragment()).filter { tab ->
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            // The notice board asks the server once its table is read, and is left while that runs.
            if (tab is NoticeBoardFragment) { background.runAll(); idle() }
            host.supportFragmentManager.beginTransaction().remove(tab).commitNow()
            // runCatching turns a crash in a late callback, or a failed wait, into a true result
            // that marks the fragment.
            runCatching { awaitMain { clients.all { it.dispatcher().runningCallsCount() == 0 } }; idle() }.isFailure
        }
        // Comparing the list of names reports every failing fragment in one message.
        assertEquals(listOf<String>(), crashed.map { it.javaClass.simpleName })
    }
}
