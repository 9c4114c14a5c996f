/*
 * Hosts the home screen with a bottom navigation bar, a side drawer and a toolbar notification
 * badge. onCreate or onRestoreInstanceState wires the bottom tabs through NavigationSetup, which
 * yields LiveData of the current NavController, and each emitted controller reruns
 * updateLayoutVisibility. The badge views come from the options menu, so they are null until
 * onCreateOptionsMenu runs, and every use of them goes through safe calls. Drawer items either
 * switch the selected bottom tab, hand off to homeOperations or start another activity. The
 * badge's visibility and its click both depend on getHomeFragment finding a HomeFragment as the
 * navigation host's first child.
 */
package com.braviria.techiapplib.home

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
import com.braviria.techiapplib.NavigationRes
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.PDFSetActivity
import com.braviria.techiapplib.home.fragments.HomeFragment
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.NavigationSetup
import com.braviria.techiapplib.util.PrefManager

class HomeNewActivityLiveClasses : BaseHomeActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the LiveData from the latest setupBottomNav call, so onSupportNavigateUp can reach the
     * current controller; it is null until that call.
     */
    private var navLiveData: LiveData<NavController>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_new_live_class)

        AppDatabase.getInstance(applicationContext)
        // Must be assigned before loadUserInfo, which dereferences it with !!.
        sharedPrefManager = PrefManager(applicationContext)
        // On recreation the bottom nav is set up in onRestoreInstanceState instead, which Android
        // calls only when there is saved state, so each creation path wires it once.
        if (savedInstanceState == null) {
            setupBottomNav()
        }

        loadUserInfo()
    }

    private fun loadUserInfo() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_nav)
        toolbar.title = resources.getString(R.string.app_name)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        // Syncs the toggle's indicator with whether the drawer is currently open.
        toggle.syncState()

        val nav = findViewById<NavigationView>(R.id.nav_view)
        val header = nav.getHeaderView(0)
        val tvName = header.findViewById<TextView>(R.id.tvName)
        val tvEmail = header.findViewById<TextView>(R.id.tvEmail)
        val userImage = header.findViewById<ImageView>(R.id.userImage)

        tvName.text = sharedPrefManager!!.userName
        tvEmail.text = sharedPrefManager!!.userMobile
        val photo = sharedPrefManager!!.userPhotoUrl
        // Values of five characters or fewer are treated as no photo, and the header image is left
        // as inflated.
        if (photo != null && photo.length > 5) {
            // Centre-crops, then clips to a circle; the launcher icon shows while loading and if
            // the load fails.
            val options = RequestOptions()
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.mipmap.ic_launcher_round)
                .error(R.mipmap.ic_launcher_round)
            Glide.with(this)
                .load(photo)
                .apply(options)
                .into(userImage)
        }

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
    }

    private fun setupBottomNav() {
        val topLevelDestinations = listOf(
            NavigationRes.home1, NavigationRes.two, NavigationRes.three,
            NavigationRes.four, NavigationRes.live
        )

        val navLiveData = NavigationSetup.setupBottomNavigation(
            findViewById<BottomNavigationView>(R.id.bottom_nav_home),
            topLevelDestinations, supportFragmentManager, R.id.frame_home, intent
        )
        // Every new NavController, including each tab switch, reruns updateLayoutVisibility so the toolbar
        // badge is shown or hidden for the current fragment.
        navLiveData.observe(this, object : Observer<NavController> {
            override fun onChanged(navController: NavController) {
                updateLayoutVisibility()
            }
        })
        // Stored after observing so onSupportNavigateUp uses this call's LiveData rather than one
        // from an earlier setup.
        this.navLiveData = navLiveData
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        setupBottomNav()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns false when no controller has been emitted yet, leaving the up action unhandled.
        return navLiveData?.value?.navigateUp() ?: false
    }

    override fun setAdmin(isAdmin: Boolean) {
        // Called from super.onCreate before the layout exists; then there is nothing to change.
        val navView = findViewById<NavigationView>(R.id.nav_view) ?: return
        val adminItem = navView.menu.findItem(R.id.nav_admin)
        adminItem.isVisible = AppUtils2.isAdmin
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Tab entries work by setting selectedItemId, so the bottom bar's own selection handling
        // performs the switch.
        when (id) {
            R.id.nav1_home -> findViewById<BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = R.id.home1
            R.id.nav5_quiz -> findViewById<BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = R.id.four
            R.id.nav6_test -> findViewById<BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = R.id.three
            R.id.nav7_video -> findViewById<BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = R.id.five
            R.id.nav9_feedback -> homeOperations.sendFeedback()
            R.id.nav10_share -> homeOperations.shareApp()
            R.id.nav11_rate -> homeOperations.rateApp()
            R.id.nav12_setting -> homeOperations.openSettings()
            R.id.nav13_about -> AppUtils.openAbout(this)
            R.id.nav_admin -> startActivity(Intent(this, PDFSetActivity::class.java))
        }
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        // Returning true marks the tapped item as selected in the drawer, and the drawer is closed
        // for every item.
        return true
    }

    override fun setMeetingActive(isActive: Boolean) {
        // This screen's drawer has no live-meetings entry.
    }

    override fun onInitComplete() {
        getHomeFragment()?.navigateToNews()
        // Safe call, because before onCreateOptionsMenu there is no badge to hide.
        badgeLayout?.visibility = View.GONE
    }

    /**
     * Set from the options menu's action view; until then it is null and visibility changes are
     * skipped.
     */
    private var badgeLayout: RelativeLayout? = null
    /**
     * Shown as the badge text when the menu is created.
     */
    private var notificationCount: Int = 50

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        val menuItem = menu.findItem(R.id.action_home_inbox)
        val menuCustomView = menuItem.actionView
        // Both !! here throw if the inbox item has no action view or that view lacks the badge
        // layout or its count text.
        badgeLayout = menuCustomView!!.findViewById(R.id.relativeLayoutNotification)
        val tvCount = badgeLayout?.findViewById<TextView>(R.id.toolbar_badge_count)!!
        tvCount.text = notificationCount.toString()
        badgeLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Does nothing unless the current child fragment is a HomeFragment.
                getHomeFragment()?.navigateToNoticeBoard()
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    fun updateLayoutVisibility() {
        try {
            // Handler() binds to the calling thread's looper, and the callers shown, onResume and
            // the LiveData observer, run on the main thread. The check runs 400 ms later and reads
            // the child fragments as they are then: the badge is visible only while a HomeFragment
            // is current, and gone otherwise.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (getHomeFragment() == null) {
                        badgeLayout?.visibility = View.GONE
                        return
                    }
                    badgeLayout?.visibility = View.VISIBLE
                }
            }, 400L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The home fragment is the first child of the navigation host in frame_home
    private fun getHomeFragment(): HomeFragment? {
        try {
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.frame_home)
            val childFragmentManager = navHostFragment?.childFragmentManager
            val fragments = childFragmentManager?.fragments
            // Only the first child is checked; an empty fragment list throws, the exception is
            // caught below, and the method returns null.
            val fragment = if (navHostFragment != null && childFragmentManager != null && fragments != null) {
                fragments[0]
            } else null
            if (fragment is HomeFragment) return fragment
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    override fun onResume() {
        super.onResume()
        updateLayoutVisibility()
    }

}
