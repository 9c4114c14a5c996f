/*
 * Hosts a home screen that combines a toolbar, a side drawer and a bottom navigation bar in which
 * each tab owns its own navigation graph. onCreate sets the layout, wires the bottom bar on a
 * fresh start and fills the drawer header from the shared preferences. The LiveData of the
 * selected NavController serves up-navigation and triggers refreshes of the inbox badge layout,
 * which is visible only while a HomeFragment is the first child of the host container. Drawer
 * clicks switch tabs, start other activities or call homeOperations, and every click closes the
 * drawer.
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
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.NavigationSetup

class HomeGeneral5 : BaseHomeActivity(),NavigationView.OnNavigationItemSelectedListener {

    /**
     * Null until setupBottomNavigation runs; while null, onSupportNavigateUp returns false.
     */
    private var navControllerLiveData: LiveData<NavController>? = null
    /**
     * Hidden by onInitComplete and toggled by updateLayoutVisibility; the click opens the notice
     * board through HomeFragment.
     */
    private var notificationLayout: RelativeLayout? = null
    /**
     * Written into the badge only when the options menu is built, and nothing in this class
     * changes it, so the badge reads "50".
     */
    private var badgeCount : Int = 50

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_home_general_5)
        // The returned instance is not kept here.
        AppDatabase.getInstance(applicationContext);
        // On recreation this is skipped and onRestoreInstanceState does the setup instead, so the
        // bottom bar is wired once per creation.
        if (savedInstanceState == null) {
            setupBottomNavigation()
        }

        loadUserInfo()
    }

    /**
     * Installs the toolbar as the action bar, attaches the drawer toggle and fills the header's
     * name, mobile and photo from the preference manager.
     */
    private fun loadUserInfo(){
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationIcon(DrawableRes.ic_nav);
        toolbar.title = resources.getString(StringRes.app_name)
        setSupportActionBar(toolbar)
        // supportActionBar is only non-null because setSupportActionBar ran on the line above, so
        // these two calls must stay in this order.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val drawer = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, StringRes.navigation_drawer_open, StringRes.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(ViewIds.nav_view)
        val headerView = navigationView.getHeaderView(0);
        val tvName= headerView.findViewById<TextView>(ViewIds.tvName)
        val tvEmail = headerView.findViewById<TextView>(ViewIds.tvEmail)
        val userImage = headerView.findViewById<ImageView>(ViewIds.userImage)
        // Throws if sharedPrefManager is null; the header cannot be filled without it.
        val prefManager = sharedPrefManager!!

        tvName.text = prefManager.getUserName()
        tvEmail.text = prefManager.getUserMobile()
        val photoUrl = prefManager.getUserPhotoUrl()
        // A photo URL of five characters or fewer, or null, skips loading, and the header keeps
        // the image from its layout; for example, "abc" is skipped and any longer string is
        // loaded.
        if (photoUrl != null && photoUrl.length > 5) {
            // Crops the image to fill, then to a circle, and shows the round launcher icon while
            // loading and on failure.
            val options =
                RequestOptions().centerCrop().apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(MipmapRes.ic_launcher_round).error(MipmapRes.ic_launcher_round)

            Glide.with(this)
                .load(photoUrl).apply(options).into(userImage)
        }

        // Routes drawer clicks to onNavigationItemSelected.
        findViewById<NavigationView>(ViewIds.nav_view).setNavigationItemSelectedListener(this);
    }

    private fun setupBottomNavigation() {
        // One navigation graph per bottom tab, passed in this order to NavigationSetup.
        val navGraphIds = listOf(NavigationRes.home_banner,
                                 NavigationRes.live,
                                 NavigationRes.notes,
                                 NavigationRes.three,
                                 NavigationRes.four)

        val bottomNav = findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)

        // Setup the bottom navigation view with a list of navigation graphs
        val controller:LiveData<NavController>  = NavigationSetup.setupWithNavController(
            bottomNavView = bottomNav,
            navigationGraphIds = navGraphIds,
            fragmentManager = supportFragmentManager,
            containerId = ViewIds.frame_home,
            intent = intent
        )


        // Whenever the selected controller changes, refresh the notification icon visibility.
        controller.observe(this,
            Observer<NavController> {
            updateLayoutVisibility()

        })

        // Kept so that onSupportNavigateUp can reach the controller of the selected tab.
        navControllerLiveData = controller
    }

    /**
     * Android calls this only when there is saved state, which is the case onCreate skips.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Now that BottomNavigationBar has restored its instance state
        // and its selectedItemId, we can proceed with setting up the
        // BottomNavigationBar with Navigation
        setupBottomNavigation()
    }
    /**
     * Delegates up-navigation to the selected tab's controller and returns false if no controller
     * has been published yet.
     */
    override fun onSupportNavigateUp(): Boolean {
        val liveData = navControllerLiveData
        if (liveData != null) {
            val controller = liveData.value
            if (controller != null) {
                return controller.navigateUp()
            }
        }
        return false
    }

    /**
     * Rechecks the inbox layout each time the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        updateLayoutVisibility()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(MenuRes.main, menu)

        // The inbox item's action view contains the badge layout.
        val menuItem =menu.findItem(ViewIds.action_home_inbox)
        val actionView = menuItem.actionView
        // Assigned only when the options menu is built; updateLayoutVisibility and onInitComplete skip the
        // badge through the safe call until then.
        notificationLayout = actionView.findViewById(ViewIds.relativeLayoutNotification)
        val badgeView = notificationLayout?.findViewById<TextView>(ViewIds.toolbar_badge_count);
        badgeView!!.text = "$badgeCount"
        // Does nothing when the current child fragment is not a HomeFragment.
        notificationLayout?.setOnClickListener{
            getHomeFragment()?.navigateToNoticeBoard()
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Finds the host fragment in frame_home and takes the first fragment of its child manager,
     * returning it only if it is a HomeFragment. An empty child list makes get(0) throw; the
     * exception is caught and null is returned.
     */
    private fun getHomeFragment(): HomeFragment? {
        try {
            val navHostFragment = supportFragmentManager.findFragmentById(ViewIds.frame_home)
            val childFragmentManager =  navHostFragment?.childFragmentManager;
            val fragmentList = childFragmentManager?.fragments
             val fragment = if (navHostFragment != null && childFragmentManager != null && fragmentList != null) fragmentList.get(0) else null;
            if(fragment != null && fragment is HomeFragment){
                return fragment
            }

        }catch (e:Exception){
            e.printStackTrace()
        }

        return null
    }


    /**
     * Refreshes only the notification layout's visibility.
     */
    fun updateLayoutVisibility(){
        try {
            // Handler() uses the calling thread's looper, so the check runs there 400 ms later and
            // reads the fragment list as it stands at that time, not at the moment of the call.
            Handler().postDelayed({
                // The layout is shown only while HomeFragment is the current child, and it stays
                // null and untouched until the options menu exists.
                notificationLayout?.visibility = if(getHomeFragment() == null) View.GONE else View.VISIBLE
            },400)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun setAdmin(isAdmin: Boolean) {
        val navView = findViewById<NavigationView>(ViewIds.nav_view)?:return
        // Visibility comes from AppUtils2.isAdmin, so the isAdmin argument has no effect here.
        navView.menu.findItem(ViewIds.nav_admin_course).isVisible = AppUtils2.isAdmin
        navView.menu.findItem(ViewIds.nav_admin_notes).isVisible = AppUtils2.isAdmin
        navView.menu.findItem(ViewIds.nav_admin_home_banner).isVisible = AppUtils2.isAdmin
        navView.menu.findItem(ViewIds.nav_admin_videos).isVisible = AppUtils2.isAdmin
        // This method always hides the live meetings entry; only setMeetingActive can show it.
        navView.menu.findItem(ViewIds.nav_admin_live_meetings).isVisible = false
    }

    /**
     * Shows or hides the live meetings drawer entry to match isActive.
     */
    override fun setMeetingActive(isActive:Boolean) {
        val navView = findViewById<NavigationView>(ViewIds.nav_view)?:return
        navView.menu.findItem(ViewIds.nav_admin_live_meetings).isVisible = isActive
    }

    /**
     * If HomeFragment is current, it moves to news, and the inbox layout is hidden until the next
     * updateLayoutVisibility call finds a HomeFragment again.
     */
    override fun onInitComplete() {
        val fragment = getHomeFragment()
        fragment?.navigateToNews()
        notificationLayout?.visibility= View.GONE
    }

    /**
     * An id that no branch matches still closes the drawer and returns true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId
        if (id == ViewIds.nav1_home) {
            // Setting selectedItemId switches the bottom tab in place instead of starting a new
            // activity; the quiz, test and video entries work the same way.
            findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).selectedItemId = ViewIds.home1
        } else if (id == ViewIds.nav5_quiz) {
            val intent = Intent(this,QuizHomeActivityNew::class.java)
            startActivity(intent)
        } else if (id == ViewIds.nav_news) {
            val intent = Intent(this,CurrentAffairsHomeNew::class.java)
            startActivity(intent)
        }else if (id == ViewIds.nav6_test) {
            findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).selectedItemId = ViewIds.three
        }else if (id == ViewIds.nav7_video) {
            findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).selectedItemId = ViewIds.five
        }
        else if (id == ViewIds.nav9_feedback) {
            // Feedback, share, rate and settings are handed off to homeOperations.
            homeOperations.sendFeedback()
        }else if (id == ViewIds.nav10_share) {
            homeOperations.shareApp()
        }else if (id == ViewIds.nav11_rate) {
            homeOperations.rateApp()
        }else if (id == ViewIds.nav12_setting) {
            homeOperations.openSettings()
        }else if (id == ViewIds.nav13_about) {
            AppUtils.openAbout(this);
        }
        else if (id == ViewIds.nav_admin_course) {
            // These admin entries can only be tapped while setAdmin has made them visible.
            val intent = Intent(this, PDFSetActivity::class.java)
            startActivity(intent)
        }else if (id == ViewIds.nav_admin_notes) {
            val intent = Intent(this, NotesSetActivityHome::class.java)
            startActivity(intent)
        }else if (id == ViewIds.nav_admin_home_banner) {
            val intent = Intent(this, ViewHomeBannerActivity::class.java)
            startActivity(intent)
        }else if (id == ViewIds.nav_admin_videos) {
            val intent = Intent(this, ViewVideoHomeActivity::class.java)
            startActivity(intent)
        }
        else if (id == ViewIds.nav_timetable) {
            val intent = Intent(this, TimeTableActivity::class.java)
            startActivity(intent)
        } else if (id == ViewIds.nav_admin_live_meetings) {
            // The live meetings entry opens the live bottom tab.
            findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).selectedItemId = ViewIds.live
        }

        // The drawer is closed whatever was chosen, and returning true marks the item as selected.
        val drawer = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }
}
