/*
 * Hosts the home screen with a side drawer, a toolbar and bottom navigation, and shows a
 * notification badge only while the home fragment is on screen. onCreate sets the layout and
 * PrefManager first, because loadUserInfo reads the user's name, email and photo from
 * sharedPrefManager. Bottom navigation is set up through NavigationSetup on a fresh start or in
 * onRestoreInstanceState, and its NavController LiveData is observed to re-check the badge. Drawer
 * taps either switch the bottom tab or start other activities, and setAdmin shows or hides the
 * admin drawer items.
 */
package com.braviria.techiapplib.home.activityHome.bannersHome

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.braviria.techiapplib.AppDatabase
import com.braviria.techiapplib.BaseHomeActivity
import com.braviria.techiapplib.DrawableRes
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.MenuRes
import com.braviria.techiapplib.MipmapRes
import com.braviria.techiapplib.NavigationRes
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.admin.selections.ViewSelectionsBannerActivity
import com.braviria.techiapplib.admin.videos.ViewVideoHomeActivity
import com.braviria.techiapplib.course.PDFSetActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesSetActivityHome
import com.braviria.techiapplib.currentAffairs.CurrentAffairsHomeNew
import com.braviria.techiapplib.home.fragments.HomeFragment
import com.braviria.techiapplib.quizBraviRia.activity.QuizHomeActivityNew
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.NavigationSetup
import com.braviria.techiapplib.util.PrefManager

class HomeNewActivityLiveClassesWithoutTestAndVideoPlusNotesWithBannerHome : BaseHomeActivity(),
    NavigationView.OnNavigationItemSelectedListener {
    /**
     * Only written into the badge text in onCreateOptionsMenu, and nothing shown changes it from
     * 50.
     */
    private var badgeCount: Int = 50
    /**
     * Stays null until onCreateOptionsMenu runs, so every use goes through a safe call.
     */
    private var notificationLayout: RelativeLayout? = null
    /**
     * Created lazily by getCachedView and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Stays null until setupBottomNavigation runs, and onSupportNavigateUp reads its current
     * value.
     */
    private var navControllerLiveData: LiveData<NavController>? = null

    /**
     * Looks up the fragment in frame_home, then takes the first fragment of its child manager. If
     * that list is empty, get(0) throws, and the catch turns this into null, as it does for any
     * result that is not a HomeFragment.
     */
    private fun findHomeFragment(): HomeFragment? {
        try {
            val frameFragment = supportFragmentManager.findFragmentById(ViewIds.frame_home)
            val homeFragment = frameFragment?.getChildFragmentManager()?.fragments?.get(0)
            if (homeFragment is HomeFragment) {
                return homeFragment
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun loadUserInfo() {
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationIcon(DrawableRes.ic_nav)
        toolbar.title = resources.getString(StringRes.app_name)
        setSupportActionBar(toolbar)
        // Non-null here because setSupportActionBar was just called.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        
        val drawer = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        // Ties the drawer to the toolbar's navigation button, and syncState makes the icon match
        // the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar,
            StringRes.navigation_drawer_open,
            StringRes.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        
        // The unchecked cast throws if nav_view is missing from the layout, and the header at
        // index 0 must exist.
        val navigationView = getCachedView(ViewIds.nav_view) as NavigationView 
        val header = navigationView.getHeaderView(0)
        val tvName = header.findViewById<TextView>(ViewIds.tvName)
        val tvEmail = header.findViewById<TextView>(ViewIds.tvEmail)
        val profileImage = header.findViewById<ImageView>(ViewIds.userImage)

        // Relies on onCreate having created sharedPrefManager before this call.
        tvName.text = sharedPrefManager!!.getUserName()
        tvEmail.text = sharedPrefManager!!.getUserEmail()
        
        val url = sharedPrefManager!!.getUserPhotoUrl()
        // A missing URL, or one of five characters or fewer, leaves the header image as the layout
        // set it.
        if (url != null && url.length > 5) { 
            // Center-crops, then circle-crops the photo, and shows the round launcher icon while
            // it loads and when it fails.
            Glide
                .with(this)
                .load(url)
                .apply(RequestOptions().centerCrop()
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(MipmapRes.ic_launcher_round)
                    .error(MipmapRes.ic_launcher_round))
                .into(profileImage)
        }

        // The same cached instance as above, and the listener sends drawer taps to
        // onNavigationItemSelected.
        val navView = getCachedView(ViewIds.nav_view) as NavigationView
        navView.setNavigationItemSelectedListener(this)
    }

    private fun setupBottomNavigation() {
        val list = listOf(
            NavigationRes.home_banner,
            NavigationRes.live,
            NavigationRes.notes,
            NavigationRes.videos_home,
            NavigationRes.my_batch
        )

        // The LiveData holds the current NavController, and each new value schedules a badge
        // visibility check.
        navControllerLiveData = NavigationSetup.setupWithNavController(
            getCachedView(ViewIds.bottom_nav_home) as BottomNavigationView,
            list,
            supportFragmentManager,
            ViewIds.frame_home,
            intent
        ).apply {
            // Refresh the notification badge whenever the NavController changes
            observe(this@HomeNewActivityLiveClassesWithoutTestAndVideoPlusNotesWithBannerHome) { 
                updateLayoutVisibility()
            }
        }
    }

    override fun setAdmin(isAdmin: Boolean) {
        // Ensure we don't do operations on a view that isn't there yet
        if (getCachedView(ViewIds.nav_view) == null) return 
        
        // The global flag is updated only when the drawer view exists, because the guard above
        // returns before it.
        AppUtils2.isAdmin = isAdmin
        
        val navView = getCachedView(ViewIds.nav_view) as NavigationView 
        // All five admin items share the same visibility, so non-admins see none of them.
        navView.menu.findItem(ViewIds.nav_admin_course).isVisible = isAdmin
        navView.menu.findItem(ViewIds.nav_admin_notes).isVisible = isAdmin
        navView.menu.findItem(ViewIds.nav_admin_home_banner).isVisible = isAdmin
        navView.menu.findItem(ViewIds.nav_admin_videos).isVisible = isAdmin
        navView.menu.findItem(ViewIds.nav_admin_selections).isVisible = isAdmin
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The first three branches set the bottom bar's selected item and leave tab switching to
        // the bar's own listener. Both the admin selections item and our_selections open the same
        // activity, and an unmatched id does nothing except close the drawer.
        when (item.itemId) {
            ViewIds.nav1_home -> (getCachedView(ViewIds.bottom_nav_home) as BottomNavigationView).selectedItemId =
                ViewIds.home1
            ViewIds.nav6_test -> (getCachedView(ViewIds.bottom_nav_home) as BottomNavigationView).selectedItemId =
                ViewIds.three
            ViewIds.nav7_video -> (getCachedView(ViewIds.bottom_nav_home) as BottomNavigationView).selectedItemId =
                ViewIds.five
            ViewIds.nav5_quiz -> startActivity(Intent(this, QuizHomeActivityNew::class.java))
            ViewIds.nav_news -> startActivity(Intent(this, CurrentAffairsHomeNew::class.java))
            ViewIds.nav_demo_videos -> startActivity(Intent(this, com.braviria.techiapplib.demoVideos.DemoVideosMainActivity::class.java))
            ViewIds.nav9_feedback -> homeOperations.sendFeedback()
            ViewIds.nav10_share -> homeOperations.shareApp()
            ViewIds.nav11_rate -> homeOperations.rateApp()
            ViewIds.nav12_setting -> homeOperations.openSettings()
            ViewIds.nav13_about -> AppUtils.openAbout(this)
            ViewIds.nav_admin_course -> startActivity(Intent(this, PDFSetActivity::class.java))
            ViewIds.nav_admin_notes -> startActivity(Intent(this, NotesSetActivityHome::class.java))
            ViewIds.nav_admin_home_banner -> startActivity(Intent(this, com.braviria.techiapplib.admin.ViewHomeBannerActivity::class.java))
            ViewIds.nav_admin_videos -> startActivity(Intent(this, ViewVideoHomeActivity::class.java))
            ViewIds.nav_admin_selections -> startActivity(Intent(this, ViewSelectionsBannerActivity::class.java))
            ViewIds.our_selections -> startActivity(Intent(this, ViewSelectionsBannerActivity::class.java))
        }
        // Runs for every item, and returning true marks the tapped item as selected.
        findViewById<View>(ViewIds.drawer_layout).let { (it as DrawerLayout).closeDrawer(GravityCompat.START) }
        return true
    }

    /**
     * On a cache miss this calls findViewById and stores what it returns, so later calls for the
     * same id skip the lookup.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
        }
        return v
    }

    /**
     * Left empty, so a meeting state change has no effect on this screen.
     */
    override fun setMeetingActive(isMeetingActive: Boolean) {
    }

    override fun onInitComplete() {
        // If the visible child is not a HomeFragment, the jump to news is skipped, but the badge
        // below is still hidden.
        val homeFragment = findHomeFragment()
        homeFragment?.navigateToNews()
        // Once initialisation finishes, the badge is hidden and the home fragment jumps to news; a
        // later updateLayoutVisibility may make the badge visible again while the home fragment is shown.
        notificationLayout?.let { it.visibility = View.GONE }
    }

    // Shows the notification badge only while the home fragment is displayed
    fun updateLayoutVisibility() {
        // The check runs 400 ms after the call, so it sees the fragments as they are then. The
        // no-argument Handler binds to the calling thread's looper, so the method must be called
        // from a thread that has one, such as the main thread.
        try {
            Handler().postDelayed({
                if (findHomeFragment() == null) {
                    notificationLayout?.let {
                        it.visibility = View.GONE
                    }
                } else {
                    notificationLayout?.let {
                        it.visibility = View.VISIBLE
                    }
                }
            }, 400)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Its own layout: its bottom bar and drawer hold other items than the notes home's.
        setContentView(LayoutIds.activity_home_liveclass_without_test_and_video_plus_notes_banner)

        // Called only for its side effect, and the returned instance is discarded.
        AppDatabase.getInstance(applicationContext)

        // Has to come before loadUserInfo, which dereferences it with !!.
        sharedPrefManager = PrefManager(applicationContext)
        

        // On recreation, onRestoreInstanceState performs this setup instead, so each creation sets
        // it up exactly once.
        if (savedInstanceState == null) {
            setupBottomNavigation()
        }
        loadUserInfo()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.main, menu)
        val item = menu.findItem(ViewIds.action_home_inbox)
        val actionView = item.actionView
        // The menu item must have an action view that contains both badge views, or these !! calls
        // throw.
        notificationLayout = actionView!!.findViewById(ViewIds.relativeLayoutNotification)
        val toolbar_text = notificationLayout?.findViewById<TextView>(ViewIds.toolbar_badge_count)
        toolbar_text!!.text = badgeCount.toString()

        // Tapping the badge opens the notice board, but only when the home fragment is the one
        // shown.
        notificationLayout?.setOnClickListener {
            val homeFragment = findHomeFragment()
            homeFragment?.navigateToNoticeBoard()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the bottom navigation that onCreate skipped because savedInstanceState was
        // non-null.
        setupBottomNavigation()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the badge on each resume, since the shown fragment may have changed while the
        // activity was away.
        updateLayoutVisibility()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns false when the bottom navigation has not been set up or has no controller yet.
        return navControllerLiveData?.value?.navigateUp() ?: false
    }
}
