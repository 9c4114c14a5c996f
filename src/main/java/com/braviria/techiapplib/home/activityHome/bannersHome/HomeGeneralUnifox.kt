/*
 * Hosts the home screen, which has three parts: bottom navigation whose tabs are swapped inside
 * the frame_home container, a side drawer whose header shows the user's name, mobile and photo
 * from sharedPrefManager, and a toolbar menu with a notification badge. Bottom navigation is wired
 * in onCreate on first creation, or in onRestoreInstanceState after recreation. Each NavController
 * the returned LiveData emits schedules a delayed check of the badge's visibility. Drawer items
 * either select a bottom tab, start another activity or call homeOperations, and then the drawer
 * closes. Views are found through findCachedView, which keeps each view it finds in a map keyed by
 * id.
 */
package com.braviria.techiapplib.home.activityHome.bannersHome

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.braviria.techiapplib.AppDatabase
import com.braviria.techiapplib.AvailableSoonActivity
import com.braviria.techiapplib.BaseHomeActivity
import com.braviria.techiapplib.NavigationRes
import com.braviria.techiapplib.R
import com.braviria.techiapplib.admin.ViewHomeBannerActivity
import com.braviria.techiapplib.admin.videos.ViewVideoHomeActivity
import com.braviria.techiapplib.course.PDFSetActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesSetActivityHome
import com.braviria.techiapplib.currentAffairs.CurrentAffairsHomeNew
import com.braviria.techiapplib.home.fragments.HomeFragment
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.setupWithNavController

class HomeGeneralUnifox : BaseHomeActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Badge container taken from the inbox action view; it stays null until onCreateOptionsMenu
     * runs, which is why every reader checks it first.
     */
    private var notificationLayout: RelativeLayout? = null

    /**
     * Created lazily by findCachedView; maps a view id to the view already found, so repeated
     * lookups skip findViewById.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Stored by setupBottomNav so that onSupportNavigateUp can read the current NavController;
     * null before the bottom nav is set up.
     */
    private var navControllerLiveData: LiveData<NavController>? = null


    /**
     * Written into the toolbar badge in onCreateOptionsMenu; nothing in this class changes it, so
     * the badge reads 50.
     */
    private var badgeCount: Int = 50


    /**
     * Returns the first child fragment of the fragment in frame_home, but only when it is a
     * HomeFragment, so null means another tab is showing or nothing is hosted yet.
     */
    private val homeFragment: HomeFragment?
        get() {
            try {
                val hostHomeFragment = supportFragmentManager.findFragmentById(R.id.frame_home)
                // get(0) throws when the child list is empty; the catch below turns that, like any
                // other failure, into a null result.
                val homeFragment = hostHomeFragment?.childFragmentManager?.fragments?.get(0)
                if (homeFragment is HomeFragment) {
                    return homeFragment
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

    /**
     * Makes the toolbar the action bar with a drawer toggle, fills the drawer header from
     * sharedPrefManager and registers this activity for drawer clicks; it must run after
     * setContentView because every lookup goes through the inflated layout.
     */
    private fun loadUserInfo() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.ic_nav)
        toolbar.title = resources.getString(R.string.app_name)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        // syncState draws the toggle icon to match the drawer's current open or closed state.
        toggle.syncState()
        var navigationView = findCachedView(R.id.nav_view) as NavigationView
        val headerLayout = navigationView.getHeaderView(0)

        val tvName = headerLayout.findViewById<TextView>(R.id.tvName)
        val tvEmail = headerLayout.findViewById<TextView>(R.id.tvEmail)

        val userImage = headerLayout.findViewById<ImageView>(R.id.userImage)

        tvName.text = sharedPrefManager!!.userName
        tvEmail.text = sharedPrefManager!!.userMobile
        val photoUrl = sharedPrefManager!!.userPhotoUrl
        // A URL of length 5 or less, such as an empty string, skips loading and leaves the image
        // the layout already set.
        if (photoUrl != null && photoUrl.length > 5) {
            // The photo is centre-cropped and then cut to a circle, and the round launcher icon
            // shows while it loads and if loading fails.
            val options = RequestOptions().centerCrop().apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round)
            Glide.with(this@HomeGeneralUnifox).load(photoUrl).apply(options).into(userImage)
        }

        navigationView = findCachedView(R.id.nav_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)

    }

    /**
     * Binds the five destinations to the bottom nav, with frame_home as the container, and passes
     * them in the order of this list.
     */
    private fun setupBottomNav() {
        val destinationIds = listOf(
            NavigationRes.home_banner,
            NavigationRes.live,
            NavigationRes.three,
            NavigationRes.notes,
            NavigationRes.four
        )

        val bottomNavView: BottomNavigationView = findCachedView(R.id.bottom_nav_home) as BottomNavigationView
        val controllerLiveData = setupWithNavController(
            bottomNavView, destinationIds, supportFragmentManager, R.id.frame_home, intent
        )
        // Observed with this activity as lifecycle owner, so updates stop once it is destroyed.
        controllerLiveData.observe(this@HomeGeneralUnifox, Observer {
            updateLayoutVisibility()
        })
        navControllerLiveData = controllerLiveData
    }

    /**
     * onCreate skips setupBottomNav when saved state exists, so after recreation this is the only
     * call; without it the bottom nav would be left unbound, and calling it in both places would
     * bind it twice.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        setupBottomNav()
    }

    /**
     * Hides the notification badge whatever tab is showing; it appears again on the next
     * updateLayoutVisibility call.
     */
    override fun onInitComplete() {
        // Moves the home fragment to its news section only when the home tab is showing; on other
        // tabs the call does nothing.
        homeFragment?.navigateToNews()
        if (notificationLayout != null) {
            notificationLayout!!.visibility = View.GONE
        }
    }

    fun updateLayoutVisibility() {
        try {
            // homeFragment is read 400 ms after the call, once the tab change that caused it has
            // had time to commit; each call posts its own runnable on the current thread's looper.
            Handler().postDelayed(
                {
                    // The notification badge is only shown while the home fragment is displayed
                    if (notificationLayout != null) {
                        notificationLayout!!.visibility = if (homeFragment == null) View.GONE else View.VISIBLE
                    }
                }, 400
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_general_unifox)

        // Initialize the AppDatabase
        AppDatabase.getInstance(applicationContext)


        // savedInstanceState is non-null only on recreation, and then onRestoreInstanceState does
        // this setup instead.
        if (savedInstanceState == null) {
            setupBottomNav()
        }

        // Initialize the Toolbar top-nav
        loadUserInfo()
    }

    //Admin Buttons================================================================================
    override fun setAdmin(isAdmin: Boolean) {
        // Returns early when the layout has no nav_view. The four admin entries follow
        // AppUtils2.isAdmin, and the live meetings entry is hidden here; setMeetingActive shows or
        // hides it on its own.
        if (findCachedView(R.id.nav_view) == null) return
        val navigationView = findCachedView(R.id.nav_view) as NavigationView

        var menuItem = navigationView.menu.findItem(R.id.nav_admin_course)
        menuItem.isVisible = AppUtils2.isAdmin
        menuItem = navigationView.menu.findItem(R.id.nav_admin_notes)
        menuItem.isVisible = AppUtils2.isAdmin
        menuItem = navigationView.menu.findItem(R.id.nav_admin_home_banner)
        menuItem.isVisible = AppUtils2.isAdmin
        menuItem = navigationView.menu.findItem(R.id.nav_admin_videos)
        menuItem.isVisible = AppUtils2.isAdmin
        menuItem = navigationView.menu.findItem(R.id.nav_admin_live_meetings)
        menuItem.isVisible = false
    }

    /**
     * Shows or hides the live meetings entry; a later setAdmin call hides it again.
     */
    override fun setMeetingActive(isActive: Boolean) {
        if (findCachedView(R.id.nav_view) == null) {
            return
        }

        val navigationView =
            findCachedView(R.id.nav_view) as NavigationView
        val menuItem = navigationView.menu.findItem(R.id.nav_admin_live_meetings)
        menuItem.isVisible = isActive
    }

    //==============================================================================================

    override fun onSupportNavigateUp(): Boolean {
        // Returns false while the bottom nav is not yet set up, which leaves the up action
        // unhandled.
        val navController = navControllerLiveData?.value
        return if (navController != null) {
            navController.navigateUp()
        } else false

    }

    // NavigationView Item selected ================================================================
    @Suppress("DEPRECATION")
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The home, test, video and live meetings entries switch tabs by setting selectedItemId,
        // which runs the bottom nav's selection listener just as a tap would. Unknown ids fall
        // through, and in every case the drawer closes and true is returned.
        val id = item.itemId
        val bottomNavView: BottomNavigationView
        when (id) {
            R.id.nav1_home -> {
                bottomNavView = findCachedView(R.id.bottom_nav_home) as BottomNavigationView
                bottomNavView.selectedItemId = R.id.home1
            }
            R.id.nav5_add_articles -> {
                startActivity(Intent(this, AvailableSoonActivity::class.java))

            }

            R.id.nav_news -> {

                startActivity(Intent(this, CurrentAffairsHomeNew::class.java))

            }
            R.id.nav6_test -> {

                bottomNavView = findCachedView(R.id.bottom_nav_home) as BottomNavigationView
                bottomNavView.selectedItemId = R.id.three // test page in bottom nav

            }

            R.id.nav7_video -> {

                bottomNavView = findCachedView(R.id.bottom_nav_home) as BottomNavigationView
                bottomNavView.selectedItemId = R.id.five
            }

            R.id.nav9_feedback -> homeOperations.sendFeedback()
            R.id.nav10_share -> homeOperations.shareApp()
            R.id.nav11_rate -> homeOperations.rateApp()
            R.id.nav12_setting -> homeOperations.openSettings()
            R.id.nav13_about -> AppUtils.openAbout(this)

            //admin buttons----------------
            R.id.nav_admin_course -> startActivity(Intent(this, PDFSetActivity::class.java))
            R.id.nav_admin_notes -> startActivity(Intent(this, NotesSetActivityHome::class.java))
            R.id.nav_admin_home_banner -> startActivity(Intent(this, ViewHomeBannerActivity::class.java))
            R.id.nav_admin_videos -> startActivity(Intent(this, ViewVideoHomeActivity::class.java))
            R.id.nav_admin_live_meetings -> {
                bottomNavView = findCachedView(R.id.bottom_nav_home) as BottomNavigationView
                bottomNavView.selectedItemId = R.id.live
            }
        }

        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        drawer.closeDrawer(Gravity.START)
        return true
    }

    // NavigationView ^^^^=========================================================================

    override fun onResume() {
        super.onResume()
        // Checks the badge again each time the activity comes back to the foreground, because
        // another tab may now be showing.
        updateLayoutVisibility()
    }

    // App MENU ====================================================================================
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // The action view and the badge TextView are cast without checks, so the menu layout must
        // contain relativeLayoutNotification with toolbar_badge_count inside it.
        val menuItem = menu.findItem(R.id.action_home_inbox)
        // Filled only once the options menu exists, so it stays null until then; the null checks
        // in onInitComplete and updateLayoutVisibility cover that window.
        notificationLayout = menuItem.actionView.findViewById<View>(R.id.relativeLayoutNotification) as RelativeLayout?

        val badge = notificationLayout!!.findViewById<View?>(R.id.toolbar_badge_count) as TextView
        badge.text = badgeCount.toString()

        // A tap on the badge only has an effect while the home tab is showing, because
        // homeFragment is null on other tabs.
        notificationLayout!!.setOnClickListener {
            homeFragment?.navigateToNoticeBoard()
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Misses are not stored, so an id that is absent is searched again on every call and returns
     * null each time; cached views are never removed, so they stay valid only while the content
     * view set in onCreate is not replaced.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache!![id] = view
            }
        }
        return view
    }
}
