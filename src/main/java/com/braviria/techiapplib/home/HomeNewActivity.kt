/*
 * Hosts the main home screen: a toolbar with a drawer toggle, a navigation drawer whose header
 * shows the stored user's name, mobile number and photo, and a bottom navigation bar driven by
 * NavigationSetup. Navigation is set up once per creation, either in onCreate on a fresh start or
 * in onRestoreInstanceState after a restart. The resulting NavController LiveData backs the up
 * button and triggers updateLayoutVisibility on each emission. The toolbar's notification layout
 * exists only after onCreateOptionsMenu inflates the menu, and it is shown only while a
 * HomeFragment is the current fragment in frame_home. Drawer items either switch the bottom tab or
 * hand the action to homeOperations.
 */
package com.braviria.techiapplib.home

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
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
import com.braviria.techiapplib.home.fragments.HomeFragment
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.NavigationSetup
import com.braviria.techiapplib.util.PrefManager

/**
 * Main Home Activity
 * Drawer navigation + Bottom navigation
 */
class HomeNewActivity : BaseHomeActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Written into the badge text view when the options menu is created; nothing in this class
     * changes it.
     */
    private var badgeCount = 50
    /**
     * Null until onCreateOptionsMenu runs; every other use goes through ?. and does nothing before
     * then.
     */
    private var notificationLayout: RelativeLayout? = null
    /**
     * Set by setupNavigation; onSupportNavigateUp returns false while this or its value is null.
     */
    private var navControllerLiveData: LiveData<NavController>? = null

    /**
     * Looks inside the navigation host in frame_home and returns its first child fragment only
     * when that fragment is a HomeFragment. If the host is missing, the safe calls yield null. If
     * the host has no child fragments, get(0) throws and the catch turns that into null as well.
     */
    private fun getHomeFragment(): HomeFragment? {
        try {
            val navHostFragment = supportFragmentManager.findFragmentById(ViewIds.frame_home)
            val childFragmentManager = navHostFragment?.childFragmentManager
            val fragment = childFragmentManager?.fragments?.get(0)
            if (fragment is HomeFragment) return fragment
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

        // setSupportActionBar was just called with the toolbar, so a missing action bar is treated
        // as an error rather than skipped.
        val supportActionBar = supportActionBar ?: throw NullPointerException()
        supportActionBar.setDisplayHomeAsUpEnabled(true)

        val drawer = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar,
            StringRes.navigation_drawer_open,
            StringRes.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        val headerView = findViewById<NavigationView>(ViewIds.nav_view).getHeaderView(0)
        val tvName = headerView.findViewById<TextView>(ViewIds.tvName)
        val tvEmail = headerView.findViewById<TextView>(ViewIds.tvEmail)
        val userImage = headerView.findViewById<ImageView>(ViewIds.userImage)

        // The !! relies on onCreate assigning sharedPrefManager before it calls this method.
        tvName.text = sharedPrefManager!!.getUserName()
        tvEmail.text = sharedPrefManager!!.getUserMobile()

        val image = sharedPrefManager!!.getUserPhotoUrl()
        // Only values longer than five characters are loaded; null or shorter values leave the
        // header image as the layout defines it. While loading, or if loading fails, the round
        // launcher icon is shown, cropped to a circle.
        if (image != null && image.length > 5) {
            val options = RequestOptions().centerCrop().apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(MipmapRes.ic_launcher_round)
                .error(MipmapRes.ic_launcher_round)
            Glide.with(this).load(image).apply(options).into(userImage)
        }

        findViewById<NavigationView>(ViewIds.nav_view).setNavigationItemSelectedListener(this)

        val navMenu = findViewById<NavigationView>(ViewIds.nav_view).getMenu()
        val navAdmin = navMenu.findItem(ViewIds.nav_admin)
        // The admin drawer item is hidden for every user, and setAdmin never shows it again.
        navAdmin.setVisible(false)
    }

    private fun setupNavigation() {
        val navigationIds = listOf(
            NavigationRes.home1,
            NavigationRes.two,
            NavigationRes.three,
            NavigationRes.four,
            NavigationRes.five
        )

        val navView = findViewById<BottomNavigationView>(ViewIds.bottom_nav_home)
        val fm = getSupportFragmentManager()
        val frameHome = ViewIds.frame_home
        // The returned LiveData emits the NavController. Each emission reruns the notification
        // visibility check, and the observer is tied to this activity's lifecycle.
        val navLiveData = NavigationSetup.setup(navView, navigationIds, fm, frameHome, intent)
        navLiveData.observe(this, Observer { updateLayoutVisibility() })
        navControllerLiveData = navLiveData
    }

    override fun setAdmin(isAdmin: Boolean) {
        // This screen has no admin entry to open: loadUserInfo keeps nav_admin hidden for everyone.
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Drawer items that match bottom tabs select that tab and let the bottom navigation switch
        // the fragment: home1 for home, four for quiz, three for test and five for video. Ids that
        // match no branch do nothing.
        if (itemId == ViewIds.nav1_home) {
            findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).setSelectedItemId(ViewIds.home1)
        } else if (itemId == ViewIds.nav5_quiz) {
            findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).setSelectedItemId(ViewIds.four)
        } else if (itemId == ViewIds.nav6_test) {
            findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).setSelectedItemId(ViewIds.three)
        } else if (itemId == ViewIds.nav7_video) {
            findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).setSelectedItemId(ViewIds.five)
        } else if (itemId == ViewIds.nav9_feedback) {
            homeOperations.sendFeedback()
        } else if (itemId == ViewIds.nav10_share) {
            homeOperations.shareApp()
        } else if (itemId == ViewIds.nav11_rate) {
            homeOperations.rateApp()
        } else if (itemId == ViewIds.nav12_setting) {
            homeOperations.openSettings()
        } else if (itemId == ViewIds.nav13_about) {
            AppUtils.openAbout(this)
        }

        // The drawer is closed and true is returned for every item, including ids that matched no
        // branch.
        val drawer = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun setMeetingActive(isActive: Boolean) {
        // This screen's drawer has no live-meetings entry.
    }

    override fun onInitComplete() {
        // Selects bottom tab two and hides the notification layout. A later updateLayoutVisibility
        // call can show it again if the home fragment turns out to be current.
        findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).setSelectedItemId(ViewIds.two)
        notificationLayout?.setVisibility(View.GONE)
    }

    fun updateLayoutVisibility() {
        try {
            // The Handler is bound to the calling thread's looper, so the check runs on that
            // thread 400 ms after the call. The result reflects whichever fragment is current at
            // that later moment. Before the menu exists, the update does nothing.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (getHomeFragment() == null) {
                        notificationLayout?.setVisibility(View.GONE)
                    } else {
                        notificationLayout?.setVisibility(View.VISIBLE)
                    }
                }
            }, 400)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_home_new)

        // The database instance is requested only for its side effect; the return value is not
        // kept.
        AppDatabase.getInstance(this.applicationContext)

        sharedPrefManager = PrefManager(applicationContext)

        // On recreation this step is skipped and onRestoreInstanceState, which runs after
        // onCreate, sets up navigation instead, so setup happens once either way.
        if (savedInstanceState == null) {
            setupNavigation()
        }

        BadgeReceiver(Handler())
        loadUserInfo()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.main, menu)

        val menuItem = menu.findItem(ViewIds.action_home_inbox)
        // The inbox item's action view supplies the notification layout. The badge text view
        // inside it must exist, or a NullPointerException is thrown.
        notificationLayout = menuItem.actionView.findViewById(ViewIds.relativeLayoutNotification)

        (notificationLayout?.findViewById<TextView>(ViewIds.toolbar_badge_count)
            ?: throw NullPointerException()).text = badgeCount.toString()

        // A tap opens the notice board through the home fragment and does nothing while another
        // fragment is current.
        notificationLayout?.setOnClickListener {
            getHomeFragment()?.navigateToNoticeBoard()
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        setupNavigation()
    }

    override fun onResume() {
        super.onResume()
        // Rechecks visibility each time the screen comes back, since the current fragment may have
        // changed in the meantime.
        updateLayoutVisibility()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Delegates to the NavController held by the LiveData. Returns false before navigation is
        // set up or before the LiveData has emitted.
        return navControllerLiveData?.value?.navigateUp() ?: false
    }

    /**
     * ResultReceiver that notifies the home fragment when a result arrives
     */
    inner class BadgeReceiver(handler: Handler) : ResultReceiver(handler) {
        /**
         * Ignores the result code and data. Any result only asks the current HomeFragment, if one
         * is showing, to refresh its adapter item.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            getHomeFragment()?.notifyAdapterItem()
        }
    }
}
