/*
 * Runs the app's main home screen, which has a bottom navigation bar backed by a NavController, a
 * side drawer with a user profile header and a menu of screens, and a toolbar notification badge.
 * onCreate inflates the layout and wires the bottom navigation through setUpWithNavController,
 * either on first creation or again from onRestoreInstanceState, then fills the drawer from
 * sharedPrefManager. Each NavController emission schedules a delayed check that shows the badge
 * created in onCreateOptionsMenu only while the home fragment is current. Drawer picks switch the
 * bottom tab, delegate to homeOperations, or start another activity, and then close the drawer.
 * The overridden setAdmin, setMeetingActive and onInitComplete hooks adjust drawer items and jump
 * to news.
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
import com.braviria.techiapplib.BaseHomeActivity
import com.braviria.techiapplib.DrawableRes
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.MenuRes
import com.braviria.techiapplib.MipmapRes
import com.braviria.techiapplib.NavigationRes
import com.braviria.techiapplib.SendPushActivity
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.admin.AdminUserManagmentActivity
import com.braviria.techiapplib.admin.ViewHomeBannerActivity
import com.braviria.techiapplib.admin.videos.ViewVideoHomeActivity
import com.braviria.techiapplib.course.PDFSetActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesSetActivityHome
import com.braviria.techiapplib.currentAffairs.CurrentAffairsHomeNew
import com.braviria.techiapplib.home.TimeTableActivity
import com.braviria.techiapplib.home.fragments.HomeFragment
import com.braviria.techiapplib.quizBraviRia.activity.QuizHomeActivityNew
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.setUpWithNavController

class HomeGeneral1 : BaseHomeActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Stays null until setupBottomNav runs; onSupportNavigateUp reads its current value.
     */
    private var navControllerLiveData: LiveData<NavController>? = null
    /**
     * Set only in onCreateOptionsMenu, so every use is null-safe and does nothing before the menu
     * exists.
     */
    private var notificationLayout: RelativeLayout? = null
    /**
     * Shown as the badge text when the menu is inflated; no code in this class changes it
     * afterwards.
     */
    private var badgeCount = 50

    /**
     * Resolves the nav host in frame_home and returns its first child fragment only if it is a
     * HomeFragment. If the child list is empty, get(0) throws, the catch turns that into null, and
     * callers then treat the home screen as not shown.
     */
    private fun getHomeFragment(): HomeFragment? {
        return try {
            val navHost = supportFragmentManager.findFragmentById(ViewIds.frame_home)
            val homeFragment = navHost?.childFragmentManager?.fragments?.get(0)
            homeFragment as? HomeFragment
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Builds the toolbar, links it to the drawer with a toggle whose syncState makes the icon
     * match the drawer's current open state, and fills the drawer header from sharedPrefManager.
     */
    private fun loadUserInfo(){
        val toolbar = findViewById<View>(ViewIds.toolbar) as Toolbar
        // Set icon using resource
        toolbar.setNavigationIcon(DrawableRes.ic_nav)
        // Set title from string resource
        toolbar.title = resources.getString(StringRes.app_name)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val drawerLayout = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        val drawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, StringRes.navigation_drawer_open, StringRes.navigation_drawer_close)
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        var headerView = findViewById<NavigationView>(ViewIds.nav_view).getHeaderView(0)
        var tvName: TextView = headerView.findViewById(ViewIds.tvName)
        var tvEmail: TextView = headerView.findViewById(ViewIds.tvEmail)
        var ivImage: ImageView = headerView.findViewById(ViewIds.userImage)
        tvName.text = sharedPrefManager!!.getUserName()
        tvEmail.text = sharedPrefManager!!.getUserMobile()

        val url = sharedPrefManager!!.getUserPhotoUrl()
        // A photo is loaded only when the stored URL has more than 5 characters, so null, empty or
        // very short values leave the header image as the layout sets it.
        if(url!= null && url.length>5){
            // The image is center-cropped and clipped to a circle, and the round launcher icon
            // shows while loading and on failure.
            val options =  RequestOptions()
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(MipmapRes.ic_launcher_round)
                .error(MipmapRes.ic_launcher_round)
            Glide.with(this)
                .load(url)
                .apply(options)
                .into(ivImage)
        }

        // Drawer clicks are routed to onNavigationItemSelected on this activity.
        findViewById<NavigationView>(ViewIds.nav_view).setNavigationItemSelectedListener(this)
    }

    /**
     * The order of navItemIds is the list handed to setUpWithNavController for the bottom bar's
     * tabs.
     */
    private fun setupBottomNav() {
        val navItemIds = listOf(
            NavigationRes.home_banner,
            NavigationRes.live,
            NavigationRes.three,
            NavigationRes.videos_home,
            NavigationRes.four
        )


        val navView  = findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
        val navControllerLiveData =  setUpWithNavController(
            navView,
            navItemIds,
            supportFragmentManager,
            ViewIds.frame_home,
            intent
        )
        // Every new NavController value re-evaluates whether the notification badge should be
        // visible.
        navControllerLiveData.observe(this, Observer {
            updateLayoutVisibility()
        })
        // Kept in the field so onSupportNavigateUp can reach the active controller.
        this.navControllerLiveData =  navControllerLiveData
    }

    /**
     * The live meetings item is always hidden here, so a later setMeetingActive call decides its
     * final visibility.
     */
    override fun setAdmin(isAdmin: Boolean) {
        val nav_view = findViewById<NavigationView>(ViewIds.nav_view) ?: return
        // Admin items follow AppUtils2.isAdmin rather than the isAdmin argument.
        nav_view.menu.findItem(ViewIds.nav_admin_course).isVisible = AppUtils2.isAdmin
        nav_view.menu.findItem(ViewIds.nav_admin_notes).isVisible= AppUtils2.isAdmin
        nav_view.menu.findItem(ViewIds.nav_admin_home_banner).isVisible= AppUtils2.isAdmin
        nav_view.menu.findItem(ViewIds.nav_admin_videos).isVisible= AppUtils2.isAdmin
        nav_view.menu.findItem(ViewIds.nav_admin_notification).isVisible= AppUtils2.isAdmin
        nav_view.menu.findItem(ViewIds.nav_admin_user_course).isVisible = AppUtils2.isAdmin
        nav_view.menu.findItem(ViewIds.nav_admin_live_meetings).isVisible= false
    }

    /**
     * Each branch either changes the selected bottom tab, which leaves this activity and the
     * drawer in place, calls homeOperations, or starts a separate activity. Ids that match no
     * branch still close the drawer, and the method always returns true, so the item counts as
     * handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId){

            ViewIds.nav1_home -> {
                val navView  = findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
                navView.selectedItemId = ViewIds.home1
            }
            ViewIds.nav5_quiz -> {
                val intent = Intent(this, QuizHomeActivityNew::class.java)
                startActivity(intent)
            }
            ViewIds.nav_news -> {
                val intent = Intent(this, CurrentAffairsHomeNew::class.java)
                startActivity(intent)
            }
            ViewIds.nav6_test -> {
                val navView  = findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
                navView.selectedItemId = ViewIds.three
            }
            ViewIds.nav7_video -> {
                val navView  = findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
                navView.selectedItemId = ViewIds.five
            }
            ViewIds.nav9_feedback -> {
                homeOperations.sendFeedback()
            }
            ViewIds.nav10_share -> {
                homeOperations.shareApp()
            }
            ViewIds.nav11_rate -> {
                homeOperations.rateApp()
            }
            ViewIds.nav12_setting -> {
                homeOperations.openSettings()
            }
            ViewIds.nav13_about -> {
                AppUtils.openAbout(this)
            }
            ViewIds.nav_admin_course -> {
                val intent = Intent(this, PDFSetActivity::class.java)
                startActivity(intent)
            }
            ViewIds.nav_admin_notes -> {
                val intent = Intent(this, NotesSetActivityHome::class.java)
                startActivity(intent)
            }
            ViewIds.nav_admin_home_banner -> {
                val intent = Intent(this, ViewHomeBannerActivity::class.java)
                startActivity(intent)
            }
            ViewIds.nav_admin_videos -> {
                val intent = Intent(this, ViewVideoHomeActivity::class.java)
                startActivity(intent)
            }
            ViewIds.nav_timetable -> {
                val intent = Intent(this, TimeTableActivity::class.java)
                startActivity(intent)
            }
            ViewIds.nav_admin_notification -> {
                val intent = Intent(this, SendPushActivity::class.java)
                startActivity(intent)
            }
            ViewIds.nav_admin_user_course -> {
                val intent = Intent(this, AdminUserManagmentActivity::class.java)
                startActivity(intent)
            }
            ViewIds.nav_notes ->{
                val intent = Intent(this, NotesSetActivityHome::class.java)
                startActivity(intent)

            }

        }

        // The drawer closes after every selection, including the tab switches.
        val drawerLayout = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        drawerLayout.closeDrawer(Gravity.START)
        return true
    }

    /**
     * Does nothing if the navigation view is not found.
     */
    override fun setMeetingActive(isMeetingActive: Boolean) {
        val nav_view = findViewById<NavigationView>(ViewIds.nav_view) ?: return
        nav_view.menu.findItem(ViewIds.nav_admin_live_meetings).isVisible= isMeetingActive
    }

    /**
     * Opens news in the home fragment when it is current, and hides the badge. A later
     * updateLayoutVisibility call can show the badge again.
     */
    override fun onInitComplete() {
        getHomeFragment()?.navigateToNews()
        notificationLayout?.visibility = View.GONE
    }

    // Shows the notification badge only while the home fragment is displayed
    fun updateLayoutVisibility() {
        try {
            // The lookup runs 400 ms after the call, so it reflects whichever fragment is attached
            // by then rather than at the moment of the navigation event. For example, after
            // switching to a non-home tab, getHomeFragment returns null and the badge becomes
            // GONE.
            Handler().postDelayed({
                val visibility = if (getHomeFragment() == null) View.GONE else View.VISIBLE
                notificationLayout?.visibility = visibility
            }, 400L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_home_general_1)
        // Calls AppDatabase.getInstance with the application context during startup; the returned
        // value is not kept.
        AppDatabase.getInstance(applicationContext)

        // On recreation, onRestoreInstanceState calls setupBottomNav instead, so it is wired
        // exactly once per creation either way.
        if (savedInstanceState == null) {
            setupBottomNav()
        }

        // Runs on every creation, because the toolbar and drawer header are not part of the
        // restored state.
        loadUserInfo()
    }

    /**
     * Inflates the main menu and takes the inbox item's action view as notificationLayout. Tapping
     * that view sends the home fragment to the notice board, and nothing happens if the home
     * fragment is not current.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(MenuRes.main, menu)
        val menuItem = menu.findItem(ViewIds.action_home_inbox)
        notificationLayout = menuItem.actionView.findViewById(ViewIds.relativeLayoutNotification)
        val textView = notificationLayout?.findViewById<TextView>(ViewIds.toolbar_badge_count)
        textView!!.text = badgeCount.toString()
        notificationLayout?.setOnClickListener {
            getHomeFragment()?.navigateToNoticeBoard()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Set up the bottom navigation again after the state is restored
        setupBottomNav()
    }

    /**
     * Rechecks badge visibility on each return to the foreground, because the current fragment may
     * have changed while the activity was paused.
     */
    override fun onResume() {
        super.onResume()
        updateLayoutVisibility()
    }

    /**
     * Returns false when setupBottomNav has not run yet or the LiveData holds no controller;
     * otherwise the current controller's navigateUp result is returned.
     */
    override fun onSupportNavigateUp(): Boolean {
        return navControllerLiveData?.value?.navigateUp() ?: false
    }
}
