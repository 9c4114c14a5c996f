/*
 * Runs a home screen that combines a toolbar, a side drawer and a bottom bar over four navigation
 * graphs, among them a notes graph, and shows a notification badge only while a HomeFragment heads
 * the nav host. onCreate must assign the preference manager before setupToolbar fills the drawer
 * header from it. The bottom bar is set up either in onCreate or in onRestoreInstanceState, and it
 * yields a LiveData of the active NavController that drives up-navigation and the badge check. The
 * badge view comes from the options menu, so it stays null, and is skipped, until
 * onCreateOptionsMenu runs.
 */
package com.braviria.techiapplib.home.activityHome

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
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.course.PDFSetActivity
import com.braviria.techiapplib.home.fragments.HomeFragment
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.NavigationSetup
import com.braviria.techiapplib.util.PrefManager

class HomeNewActivityLiveClassesWithoutTestAndVideo : BaseHomeActivity(),
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Null until setupBottomNavigation stores the controller LiveData; onSupportNavigateUp falls
     * back to false while it is null.
     */
    private var navControllerLiveData: LiveData<NavController>? = null
    /**
     * Filled by onCreateOptionsMenu; the visibility changes elsewhere use null-safe calls because
     * they can run before the menu exists.
     */
    private var notificationLayout: RelativeLayout? = null
    /**
     * Set into the badge text once in onCreateOptionsMenu, so the badge reads 50; no code here
     * updates it.
     */
    private  var badgeCount = 50

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_home_liveclass_without_test_and_video)



        AppDatabase.getInstance(applicationContext)
        // Has to come before setupToolbar, whose !! reads of sharedPrefManager would throw if it
        // were still unset.
        sharedPrefManager = PrefManager(applicationContext)


        // A saved state means onRestoreInstanceState will build the bottom bar, so it is built
        // here only on a fresh start.
        if (savedInstanceState == null) {
            setupBottomNavigation()
        }

        setupToolbar()

    }

    private fun setupToolbar() {

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationIcon(DrawableRes.ic_nav)
        toolbar.title = resources.getString(StringRes.app_name)
        setSupportActionBar(toolbar)
        // The drawer toggle below takes over this navigation icon, and syncState sets the icon to
        // match whether the drawer is open.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val drawer = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            StringRes.navigation_drawer_open,
            StringRes.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(ViewIds.nav_view)
        val header = navigationView.getHeaderView(0)

        val tvName = header.findViewById<TextView>(ViewIds.tvName)
        val tvEmail = header.findViewById<TextView>(ViewIds.tvEmail)
        val navImage = header.findViewById<ImageView>(ViewIds.userImage)
        tvName.text = sharedPrefManager!!.userName
        tvEmail.text = sharedPrefManager!!.userMobile
        val imgUrl = sharedPrefManager!!.userPhotoUrl
        // A URL of more than five characters is loaded into a circular crop, with the launcher
        // icon shown during loading and on error; anything shorter leaves the header image as laid
        // out.
        if (imgUrl != null && imgUrl.length > 5) {
            val options = RequestOptions()
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(MipmapRes.ic_launcher_round)
                .error(MipmapRes.ic_launcher_round)
            Glide.with(this)
                .load(imgUrl)
                .apply(options)
                .into(navImage)
        }

        findViewById<NavigationView>(ViewIds.nav_view).setNavigationItemSelectedListener(this)

    }



    private fun setupBottomNavigation() {
        // The container frame_home passed with these graphs is the same id findHomeFragment
        // searches, so the two must stay in step.
        val navGraphIds = listOf(
            NavigationRes.home1,
            NavigationRes.notes,
            NavigationRes.four,
            NavigationRes.live
        )


        // Setup the bottom navigation view with a list of navigation graphs
        val controller = NavigationSetup.setupWithNavController(
            findViewById<BottomNavigationView>(ViewIds.bottom_nav_home),
            navGraphIds,
            supportFragmentManager,
            ViewIds.frame_home,
            intent
        )

        // Every NavController emitted by the LiveData schedules a new badge visibility check.
        controller.observe(this, Observer<NavController> {
            updateLayoutVisibility()
        })

        navControllerLiveData = controller




    }





    override fun setAdmin(isAdmin: Boolean) {
        // The global flag is set first, so it is stored even when the early return below has no
        // menu to update.
        AppUtils2.isAdmin = (isAdmin)
        // Called from super.onCreate before the layout exists; then there is no menu to change.
        val navigationView = findViewById<NavigationView>(ViewIds.nav_view) ?: return
        val admin = navigationView.getMenu().findItem(ViewIds.nav_admin)
        admin.setVisible(AppUtils2.isAdmin)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.main, menu)

        val inboxItem = menu.findItem(ViewIds.action_home_inbox)
        val actionView = inboxItem.getActionView()
        // Requires an action view on the inbox item containing relativeLayoutNotification, which
        // in turn holds toolbar_badge_count; the !! operators throw if either is absent.
        notificationLayout = actionView!!.findViewById(ViewIds.relativeLayoutNotification)
        val badgeTextView = notificationLayout?.findViewById<TextView>(ViewIds.toolbar_badge_count)
        badgeTextView!!.text = badgeCount.toString()
        // The notice board opens only when a HomeFragment is found; with any other first child the
        // tap is ignored.
        notificationLayout?.setOnClickListener { view ->
            val fragment = findHomeFragment()
            fragment?.navigateToNoticeBoard()
        }
        return super.onCreateOptionsMenu(menu)
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {

        super.onRestoreInstanceState(savedInstanceState)
        // Performs the bottom-bar setup that onCreate skipped when it received a saved state.
        setupBottomNavigation()
    }

    override fun onResume() {
        super.onResume()

        updateLayoutVisibility()

    }

    fun updateLayoutVisibility() {
        try {
            // The block runs 400 ms later on this thread's looper and sees the fragments present
            // at that time; the try surrounds only the posting, while findHomeFragment catches its
            // own errors.
            Handler().postDelayed({
                val newValue = if (findHomeFragment() == null) View.GONE else View.VISIBLE
                notificationLayout?.setVisibility(newValue)
            }, 400)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onSupportNavigateUp(): Boolean {
        // Returns false when no NavController has been emitted yet; otherwise the current
        // controller's navigateUp decides.
        return navControllerLiveData?.value?.navigateUp() ?: false
    }

    override fun setMeetingActive(isActive: Boolean) {
        // This screen's drawer has no live-meetings entry.
    }

    // Find the HomeFragment in the supportFragmentManager
    private fun findHomeFragment(): HomeFragment? {
        return try {
            val navHostFragment = supportFragmentManager.findFragmentById(ViewIds.frame_home)
            val childFragments = navHostFragment?.childFragmentManager?.fragments

            // Assuming HomeFragment is the first child fragment
            val firstChild = childFragments?.get(0)
            // get(0) on an empty child list throws and the catch returns null, the same result as
            // a first child of another type.
            if (firstChild is HomeFragment) {
                firstChild
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Handle navigation item selection
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        when (id) {
            // Selecting a bottom item by id behaves like a user tap, so the bar's own listener
            // carries out the tab change.
            ViewIds.nav1_home -> {
                findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).setSelectedItemId(
                    ViewIds.home1
                )
            }

            ViewIds.nav5_quiz -> {
                findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).setSelectedItemId(
                    ViewIds.four
                )
            }

            ViewIds.nav6_test -> {
                findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).setSelectedItemId(
                    ViewIds.three
                )
            }

            ViewIds.nav7_video -> {
                findViewById<BottomNavigationView>(ViewIds.bottom_nav_home).setSelectedItemId(
                    ViewIds.five
                )
            }

            // These entries start an action and leave the bottom bar as it is; an unlisted id
            // matches nothing and does nothing.
            ViewIds.nav9_feedback -> homeOperations.sendFeedback()
            ViewIds.nav10_share -> homeOperations.shareApp()
            ViewIds.nav11_rate -> homeOperations.rateApp()
            ViewIds.nav12_setting -> homeOperations.openSettings()
            ViewIds.nav13_about -> AppUtils.openAbout(this)
            ViewIds.nav_admin -> startActivity(Intent(this, PDFSetActivity::class.java))
        }

        // Every selection, matched or not, closes the drawer and returns true, which marks the
        // tapped entry as selected.
        findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawer(Gravity.START)
        return true
    }

    override fun onInitComplete() {
        // Navigate to news fragment and hide the notification layout
        findHomeFragment()?.navigateToNews()
        // Hidden here after onInitComplete hands navigation to news; a later updateLayoutVisibility may
        // show it again.
        notificationLayout?.visibility = View.GONE
    }
}
