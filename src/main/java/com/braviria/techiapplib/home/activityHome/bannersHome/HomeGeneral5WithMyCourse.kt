/*
 * Runs a home screen that hosts five bottom-navigation destinations in frame_home, plus a toolbar,
 * a side drawer and a notification badge in the options menu. Bottom navigation is set up in
 * onCreate on a fresh start, or in onRestoreInstanceState after a restore, and its controller
 * LiveData drives badge updates. Drawer selections either switch the bottom tab, start another
 * activity or call homeOperations, and the drawer then closes. The badge shows only while the
 * current tab's first child fragment is a HomeFragment, checked 400 ms after each controller
 * change and on every resume.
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
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.admin.ViewHomeBannerActivity
import com.braviria.techiapplib.admin.videos.ViewVideoHomeActivity
import com.braviria.techiapplib.course.PDFSetActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesSetActivityHome
import com.braviria.techiapplib.currentAffairs.CurrentAffairsHomeNew
import com.braviria.techiapplib.home.TimeTableActivity
import com.braviria.techiapplib.home.fragments.HomeFragment
import com.braviria.techiapplib.quizBraviRia.activity.QuizHomeActivityNew
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.NavigationSetup

class HomeGeneral5WithMyCourse : BaseHomeActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned by setupBottomNavigation; until then onSupportNavigateUp returns false.
     */
    private var navControllerLiveData: LiveData<NavController>? = null
    /**
     * Assigned only in onCreateOptionsMenu, so badge visibility changes made before the menu
     * exists are silently skipped by the safe calls.
     */
    private var notificationLayout: RelativeLayout? = null
    /**
     * Never changed in the shown code, so the badge always reads "50".
     */
    private var badgeCount = 50

    /**
     * Looks up the container fragment in frame_home and takes its first child; an empty child list
     * makes get(0) throw, which is caught and turned into null, and a first child of any other
     * type also gives null.
     */
    private fun findHomeFragment(): HomeFragment? {
        return try {
            val fragment = supportFragmentManager.findFragmentById(ViewIds.frame_home)
            fragment?.childFragmentManager?.fragments?.get(0) as? HomeFragment
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(ViewIds.toolbar)
        toolbar.setNavigationIcon(DrawableRes.ic_nav)
        toolbar.title = resources.getString(StringRes.app_name)
        setSupportActionBar(toolbar)
        // The action bar was set on the line above, so the !! holds here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        
        val drawer: DrawerLayout = findViewById(ViewIds.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, StringRes.navigation_drawer_open, StringRes.navigation_drawer_close
        )
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        
        val headerView: View = findViewById<NavigationView>(ViewIds.nav_view).getHeaderView(0)
        val userName: TextView = headerView.findViewById(ViewIds.tvName)
        val userNumber: TextView = headerView.findViewById(ViewIds.tvEmail)
        val image: ImageView = headerView.findViewById(ViewIds.userImage)
        
        // sharedPrefManager is dereferenced with !!, so it must already be non-null when onCreate
        // reaches setupToolbar.
        userName.text = sharedPrefManager!!.getUserName()
        userNumber.text = sharedPrefManager!!.getUserMobile()
        
        val url = sharedPrefManager!!.getUserPhotoUrl()
        // A null URL or one of five characters or fewer skips Glide entirely, leaving the header
        // image as laid out; longer ones load circle-cropped, with the launcher icon shown while
        // loading and on error.
        if (url != null && url.length > 5) {
            val options = RequestOptions()
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(MipmapRes.ic_launcher_round)
                .error(MipmapRes.ic_launcher_round)
            Glide.with(this).load(url).apply(options).into(image)
        }
        
        findViewById<NavigationView>(ViewIds.nav_view).setNavigationItemSelectedListener(this)
    }

    private fun setupBottomNavigation() {
        // The five graph ids are passed with the bottom bar, container id and launching intent;
        // NavigationSetup returns the controller as LiveData.
        val routes: MutableList<Int> = mutableListOf(
            NavigationRes.home_banner,
            NavigationRes.live,
            NavigationRes.notes,
            NavigationRes.my_course,
            NavigationRes.four
        )
        val bottomNav: BottomNavigationView = findViewById(ViewIds.bottom_nav_home)
        val controllerLiveData = NavigationSetup.setupWithNavController(
            bottomNav, routes, supportFragmentManager, ViewIds.frame_home, intent
        )
        // Each new controller emission, such as a tab switch, re-runs the delayed badge check.
        controllerLiveData.observe(this, object : Observer<NavController> {
            override fun onChanged(controller: NavController) {
                updateLayoutVisibility()
            }
        })
        navControllerLiveData = controllerLiveData
    }

    override fun setAdmin(isAdmin: Boolean) {
        // Returns early when the drawer view is absent, so it can be called before the layout is
        // set without failing.
        if (findViewById<NavigationView>(ViewIds.nav_view) == null) return
        
        // The four admin entries follow AppUtils2.isAdmin; the live-meetings entry is hidden here
        // and only setMeetingActive can show it again.
        findViewById<NavigationView>(ViewIds.nav_view).menu.findItem(ViewIds.nav_admin_course).isVisible = AppUtils2.isAdmin
        findViewById<NavigationView>(ViewIds.nav_view).menu.findItem(ViewIds.nav_admin_notes).isVisible = AppUtils2.isAdmin
        findViewById<NavigationView>(ViewIds.nav_view).menu.findItem(ViewIds.nav_admin_home_banner).isVisible = AppUtils2.isAdmin
        findViewById<NavigationView>(ViewIds.nav_view).menu.findItem(ViewIds.nav_admin_videos).isVisible = AppUtils2.isAdmin
        findViewById<NavigationView>(ViewIds.nav_view).menu.findItem(ViewIds.nav_admin_live_meetings).isVisible = false
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home, video and live-meetings entries switch tabs by setting the bottom bar's
            // selected id instead of starting an activity.
            ViewIds.nav1_home -> {
                val bottomNav: BottomNavigationView = findViewById(ViewIds.bottom_nav_home)
                bottomNav.selectedItemId = ViewIds.home1
            }
            ViewIds.nav5_quiz -> {
                val intent = Intent(this, QuizHomeActivityNew::class.java)
                startActivity(intent)
            }
            ViewIds.nav_news -> {
                val intent = Intent(this, CurrentAffairsHomeNew::class.java)
                startActivity(intent)
            }
            // Tests, feedback, share, rating and settings are delegated to homeOperations from the
            // base activity.
            ViewIds.nav6_test -> homeOperations.openTests()
            ViewIds.nav7_video -> {
                val bottomNav: BottomNavigationView = findViewById(ViewIds.bottom_nav_home)
                bottomNav.selectedItemId = ViewIds.five
            }
            ViewIds.nav9_feedback -> homeOperations.sendFeedback()
            ViewIds.nav10_share -> homeOperations.shareApp()
            ViewIds.nav11_rate -> homeOperations.rateApp()
            ViewIds.nav12_setting -> homeOperations.openSettings()
            ViewIds.nav13_about -> AppUtils.openAbout(this)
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
            // Opens the same activity as the admin notes entry.
            ViewIds.nav_notes -> {
                val intent = Intent(this, NotesSetActivityHome::class.java)
                startActivity(intent)
            }
            ViewIds.nav_admin_live_meetings -> {
                val bottomNav: BottomNavigationView = findViewById(ViewIds.bottom_nav_home)
                bottomNav.selectedItemId = ViewIds.live
            }
        }
        // Runs for every id, including ones no branch matches, so the drawer always closes and the
        // event is reported as handled.
        val drawer: DrawerLayout = findViewById(ViewIds.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun setMeetingActive(active: Boolean) {
        // Same early return as setAdmin; this is the only place that can make the live-meetings
        // entry visible.
        if (findViewById<NavigationView>(ViewIds.nav_view) == null) return
        findViewById<NavigationView>(ViewIds.nav_view).menu.findItem(ViewIds.nav_admin_live_meetings).isVisible = active
    }

    /**
     * Once init completes, the home fragment is sent to news and the badge is hidden; a later
     * updateLayoutVisibility can show it again.
     */
    override fun onInitComplete() {
        findHomeFragment()?.navigateToNews()
        notificationLayout?.visibility = View.GONE
    }

    // Shows the notification badge only while the home fragment is displayed
    fun updateLayoutVisibility() {
        try {
            // The check runs 400 ms after the call, so it sees the fragment tree as it is then;
            // each call posts its own runnable and none are cancelled, so rapid tab switches queue
            // several checks.
            Handler().postDelayed({
                // No home fragment, including when the child list is empty, hides the badge;
                // otherwise it is shown.
                if (findHomeFragment() == null) {
                    notificationLayout?.visibility = View.GONE
                } else {
                    notificationLayout?.visibility = View.VISIBLE
                }
            }, 400)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_home_general_5_with_mycourse)
        AppDatabase.getInstance(applicationContext)
        // On a restore, bottom navigation is built in onRestoreInstanceState instead, so it is set
        // up once per creation either way.
        if (savedInstanceState == null) {
            setupBottomNavigation()
        }
        // Needs the layout set just above, since it looks up the toolbar, drawer and navigation
        // views.
        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.main, menu)
        val menuItem = menu.findItem(ViewIds.action_home_inbox)
        // The inbox item must carry an action view, or the !! throws while the menu is built.
        notificationLayout = menuItem.actionView!!.findViewById(ViewIds.relativeLayoutNotification)
        notificationLayout?.findViewById<TextView>(ViewIds.toolbar_badge_count)!!.text = badgeCount.toString()
        // Tapping the badge opens the notice board only when a home fragment is found; otherwise
        // the tap does nothing.
        notificationLayout?.setOnClickListener {
            findHomeFragment()?.navigateToNoticeBoard()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Rebuilds bottom navigation after the saved state is restored, covering the case onCreate
        // skipped.
        setupBottomNavigation()
    }

    override fun onResume() {
        super.onResume()
        // Rechecks the badge each time the activity returns to the foreground, because the
        // displayed fragment may have changed.
        updateLayoutVisibility()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Uses the latest controller emitted for the current tab; with no controller yet, up
        // navigation is not handled.
        val controller = navControllerLiveData?.value
        return controller?.navigateUp() ?: false
    }
}
