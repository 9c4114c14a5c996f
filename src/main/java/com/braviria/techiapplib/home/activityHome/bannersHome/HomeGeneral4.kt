/*
 * Hosts the home screen: a toolbar with a notification badge, a side drawer and a bottom
 * navigation bar whose tabs come from five navigation graphs. onCreate builds the bottom
 * navigation (or onRestoreInstanceState does after recreation) and then the toolbar and drawer.
 * NavigationSetup hands back a LiveData of NavController; the activity keeps it for up-navigation
 * and observes it to re-check badge visibility. The badge layout is captured in
 * onCreateOptionsMenu and later shown or hidden by updateLayoutVisibility and onInitComplete, both
 * of which look up the HomeFragment shown in frame_home.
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
import com.braviria.techiapplib.DrawableRes
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.MenuRes
import com.braviria.techiapplib.MipmapRes
import com.braviria.techiapplib.NavigationRes
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.admin.ViewHomeBannerActivity
import com.braviria.techiapplib.admin.videos.ViewVideoHomeActivity
import com.braviria.techiapplib.BaseHomeActivity
import com.braviria.techiapplib.course.PDFSetActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesSetActivityHome
import com.braviria.techiapplib.currentAffairs.CurrentAffairsHomeNew
import com.braviria.techiapplib.home.TimeTableActivity
import com.braviria.techiapplib.home.fragments.HomeFragment
import com.braviria.techiapplib.quizBraviRia.activity.QuizHomeActivityNew
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.NavigationSetup

/**
 * setupToolbar registers this activity as the drawer's item listener, so drawer taps reach
 * onNavigationItemSelected.
 */
class HomeGeneral4 : BaseHomeActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * No code in this class reassigns this value, so the badge text set in onCreateOptionsMenu is
     * this initial value.
     */
    private var notificationCount: Int = 50
    /**
     * Stays null until onCreateOptionsMenu runs; the other uses check for null before touching it.
     */
    private var notificationLayout: RelativeLayout? = null
    /**
     * Null until setupBottomNav runs, and while it is null onSupportNavigateUp returns false.
     */
    private var navControllerLiveData: LiveData<NavController>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_home_general_4)

        // The returned instance is not stored here.
        AppDatabase.getInstance(applicationContext)


        // setupToolbar runs whether or not there is saved state; on a fresh start it runs after
        // the bottom navigation is built.
        if (savedInstanceState == null) {
            setupBottomNav()
        }
        setupToolbar()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.main, menu)
        val item = menu.findItem(ViewIds.action_home_inbox)
        // The inbox menu item must declare an action view in the menu resource, or this throws.
        val actionView: View = item.actionView!!
        notificationLayout = actionView.findViewById(ViewIds.relativeLayoutNotification)
        val notCount: TextView = notificationLayout!!.findViewById<TextView>(ViewIds.toolbar_badge_count)
        notCount.text = notificationCount.toString()
        // If no HomeFragment is found, the click does nothing.
        notificationLayout?.setOnClickListener {
            val fragment = findHomeFragment()
            fragment?.navigateToNoticeBoard()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Before the LiveData has emitted, value is null and up-navigation reports false.
        navControllerLiveData?.let { liveData ->
            val controller = liveData.value
            return controller?.navigateUp() ?: false
        }
        return false
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(ViewIds.toolbar) as Toolbar
        toolbar.setNavigationIcon(DrawableRes.ic_nav)
        toolbar.title = resources.getString(StringRes.app_name)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val drawerLayout = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        // Adding the toggle as a listener before syncState lets the toolbar indicator match the
        // drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            StringRes.navigation_drawer_open,
            StringRes.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        val navigationView = findViewById<NavigationView>(ViewIds.nav_view)
        val headerView: View = navigationView.getHeaderView(0)
        val navUsername = headerView.findViewById<TextView>(ViewIds.tvName)
        val tvEmail = headerView.findViewById<TextView>(ViewIds.tvEmail)
        val userImage = headerView.findViewById<ImageView>(ViewIds.userImage)

        // sharedPrefManager must already be set by the base class when onCreate reaches
        // setupToolbar.
        navUsername.text = sharedPrefManager!!.userName
        tvEmail.text = sharedPrefManager!!.userEmail
        val userPhotoUrl = sharedPrefManager!!.userPhotoUrl
        // Only a URL longer than five characters is loaded; null or shorter values leave the
        // header image as the layout defines it.
        if (userPhotoUrl != null && userPhotoUrl.length > 5) {
            // The image is center-cropped and then cut to a circle; the round launcher icon shows
            // while loading and when loading fails.
            val requestOptions = RequestOptions()
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(MipmapRes.ic_launcher_round)
                .error(MipmapRes.ic_launcher_round)

            // Glide.with(this) ties the request to this activity's lifecycle.
            Glide.with(this).load(userPhotoUrl).apply(requestOptions).into(userImage)
        }
        navigationView.setNavigationItemSelectedListener(this)
    }

    private fun setupBottomNav() {
        // Passed along with the frame_home container and the launch intent; the LiveData that
        // comes back supplies the NavController used for up-navigation.
        val navGraphIds: List<Int> = listOf(
            NavigationRes.home_banner,
            NavigationRes.live,
            NavigationRes.notes,
            NavigationRes.videos_home,
            NavigationRes.four
        )
        val bottomNav = findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
        navControllerLiveData = NavigationSetup.setup(
            bottomNav,
            navGraphIds,
            supportFragmentManager,
            ViewIds.frame_home,
            intent,
        )
        // Each emission schedules a badge visibility check; the observer is bound to this
        // activity's lifecycle.
        navControllerLiveData?.observe(this) {
            updateLayoutVisibility()
        }
    }

    override fun setAdmin(isAdmin: Boolean) {
        // Returns without change if nav_view is not in the current layout.
        val navView = findViewById<NavigationView>(ViewIds.nav_view) ?: return
        navView.menu.findItem(ViewIds.nav_admin_course).isVisible = AppUtils2.isAdmin
        navView.menu.findItem(ViewIds.nav_admin_notes).isVisible = AppUtils2.isAdmin
        navView.menu.findItem(ViewIds.nav_admin_home_banner).isVisible = AppUtils2.isAdmin
        navView.menu.findItem(ViewIds.nav_admin_videos).isVisible = AppUtils2.isAdmin
        // The live meetings entry is hidden here and shown only through setMeetingActive.
        navView.menu.findItem(ViewIds.nav_admin_live_meetings).isVisible = false
    }


    /**
     * Each drawer entry either switches the bottom tab, starts another activity or calls
     * homeOperations; an unmatched id does nothing except close the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            ViewIds.nav1_home -> {
                val bottomNav = findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
                // Setting selectedItemId selects the tab as if the user had tapped it.
                bottomNav.selectedItemId = ViewIds.home1
            }
            ViewIds.nav5_quiz -> startActivity(Intent(this, QuizHomeActivityNew::class.java))
            ViewIds.nav_news -> startActivity(Intent(this, CurrentAffairsHomeNew::class.java))
            ViewIds.nav6_test -> {
                val bottomNav = findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
                bottomNav.selectedItemId = ViewIds.three
            }
            ViewIds.nav7_video -> {
                val bottomNav = findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
                bottomNav.selectedItemId = ViewIds.five
            }
            ViewIds.nav9_feedback -> homeOperations.sendFeedback()
            ViewIds.nav10_share -> homeOperations.shareApp()
            ViewIds.nav11_rate -> homeOperations.rateApp()
            ViewIds.nav12_setting -> homeOperations.openSettings()
            ViewIds.nav13_about -> AppUtils.openAbout(this)
            ViewIds.nav_admin_course -> startActivity(Intent(this, PDFSetActivity::class.java))
            ViewIds.nav_admin_notes -> startActivity(Intent(this, NotesSetActivityHome::class.java))
            ViewIds.nav_admin_home_banner -> startActivity(
                Intent(
                    this,
                    ViewHomeBannerActivity::class.java
                )
            )
            ViewIds.nav_admin_videos -> startActivity(Intent(this, ViewVideoHomeActivity::class.java))
            ViewIds.nav_timetable -> startActivity(Intent(this, TimeTableActivity::class.java))
            // This admin entry switches to the live tab instead of starting an activity.
            ViewIds.nav_admin_live_meetings -> findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).selectedItemId = ViewIds.live
        }
        val drawer = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        // Returning true marks the tapped item as selected in the drawer.
        return true
    }

    override fun setMeetingActive(isActive: Boolean) {
        val navView = findViewById<NavigationView>(ViewIds.nav_view) ?: return
        // Returns early if nav_view is not found.
        navView.menu.findItem(ViewIds.nav_admin_live_meetings).isVisible = isActive
    }

    /**
     * If this runs before onCreateOptionsMenu, the badge is not hidden, and a later
     * updateLayoutVisibility call can show it again.
     */
    override fun onInitComplete() {
        val fragment = findHomeFragment()
        fragment?.navigateToNews()
        if (notificationLayout != null)
            notificationLayout!!.visibility = View.GONE
    }

    /**
     * Takes the first child of the host fragment in frame_home and casts it safely. It returns
     * null when there is no host, when the first child is not a HomeFragment, or when the child
     * list is empty: then fragments[0] throws IndexOutOfBoundsException, which is caught.
     */
    private fun findHomeFragment(): HomeFragment? {
        try {
            val hostFragment = supportFragmentManager.findFragmentById(ViewIds.frame_home)
            val childManager =
                hostFragment?.childFragmentManager ?: return null
            val fragments = childManager.fragments
            val fragment = fragments[0]
            return (fragment as? HomeFragment?)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Shows the notification badge only while the home fragment is on screen
    fun updateLayoutVisibility() {
        try {
            // The lookup runs 400 ms after this call, so it sees the child fragments as they stand
            // then, not at the moment of the call.
            Handler().postDelayed({
                val fragment = findHomeFragment()
                if (fragment == null) {
                    notificationLayout?.visibility = View.GONE
                } else {
                    notificationLayout?.visibility = View.VISIBLE
                }
            }, 400)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // The bottom navigation is rebuilt here on restore, because onCreate only builds it when
        // there is no saved state; skipping either call leaves navControllerLiveData null after
        // recreation.
        setupBottomNav()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the badge each time the activity returns to the foreground, such as after an
        // activity started from the drawer closes.
        updateLayoutVisibility()
    }
}
