/*
 * Hosts the home screen: a drawer, a toolbar with a notification badge, and bottom navigation over
 * four navigation graphs in the frame_home container. setupBottomNavigation gets a LiveData of the
 * current NavController. Each controller change, and each resume, runs updateLayoutVisibility.
 * That method shows the badge only while the first child of the nav host is a HomeFragment. The
 * badge layout exists only after onCreateOptionsMenu, so the calls that touch it before then do
 * nothing. Drawer items either switch the bottom tab, call the inherited homeOperations, or start
 * the admin activities. Admin items show only when setAdmin passes true.
 */
package com.braviria.techiapplib.home.activityHome

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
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
import com.braviria.techiapplib.NavigationRes
import com.braviria.techiapplib.R
import com.braviria.techiapplib.course.PDFSetActivity
import com.braviria.techiapplib.course.adminPDFNotes.NotesSetActivityHome
import com.braviria.techiapplib.home.fragments.HomeFragment
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.NavigationSetup
import com.braviria.techiapplib.util.PrefManager

class HomeNewActivityLiveClassesWithoutTestAndVideoPlusNotes : BaseHomeActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set by setupBottomNavigation and read by onSupportNavigateUp. It stays null until the bottom
     * navigation has been set up.
     */
    private var navControllerLiveData: LiveData<NavController>? = null
    /**
     * The badge view from the toolbar's inbox action. It is assigned in onCreateOptionsMenu and
     * stays null before then, so every use goes through a safe call.
     */
    private var notificationLayout: RelativeLayout? = null

    /**
     * A fixed number that onCreateOptionsMenu writes into the badge text. Nothing in this class
     * changes it.
     */
    private var notificationCount=50;

    /**
     * Returns the nav host's first child fragment if it is a HomeFragment, otherwise null. If the
     * host is missing, the null list fails the is check. An empty list makes get(0) throw, and the
     * catch turns that into null as well.
     */
    private fun findHomeFragment(): HomeFragment? {
        return try {
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.frame_home)
            val fragments = navHostFragment?.childFragmentManager?.fragments

            if (fragments?.get(0) is HomeFragment) {
                return fragments[0] as HomeFragment
            }
            else {
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Stores the flag globally in AppUtils2 and shows or hides both admin drawer entries to match
     * it.
     */
    override fun setAdmin(admin: Boolean) {
        AppUtils2.isAdmin = admin
        // Called from super.onCreate before the layout exists; then there is no menu to change.
        findViewById<NavigationView>(R.id.nav_view) ?: return
        this.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_admin_course).isVisible = AppUtils2.isAdmin
        this.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_admin_notes).isVisible = AppUtils2.isAdmin
    }

    override fun setMeetingActive(active: Boolean) {
        // This screen's drawer has no live-meetings entry.
    }

    /**
     * Moves the home tab to its news page and hides the badge. If the current fragment is not a
     * HomeFragment, only the hiding happens.
     */
    override fun onInitComplete() {
        findHomeFragment()?.navigateToNews()
        notificationLayout?.visibility= View.GONE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_liveclass_without_test_and_video_plus_notes)

        AppDatabase.getInstance(applicationContext)
        sharedPrefManager = PrefManager(applicationContext)

        // Bottom navigation is built here only on a fresh start. After recreation,
        // onRestoreInstanceState builds it instead, so it is never set up twice.
        if (savedInstanceState == null) {
            setupBottomNavigation()
        }
        setupToolbar()
    }


    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_nav)

        toolbar.title = resources.getString(R.string.app_name)
        setSupportActionBar(toolbar)

        // The bang assumes setSupportActionBar above has just installed the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Create a animated drawer toggle button.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val drawerToggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        // The toggle must be registered with the drawer before syncState() so the icon follows
        // drawer slides.
        drawer.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        // The header is the first header view of the drawer. Its name and phone fields come from
        // the stored preferences.
        val header = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        val txtName = header.findViewById<TextView>(R.id.tvName)
        val txtEmail = header.findViewById<TextView>(R.id.tvEmail)
        val imageView =
            header.findViewById<ImageView>(R.id.userImage)

        sharedPrefManager!!.also {
            txtName.text = it.userName
            txtEmail.text = it.userMobile
            val url = it.userPhotoUrl
            // URLs of five characters or fewer are skipped, so the header keeps its layout image.
            // A loaded image is cropped to a circle, and the launcher icon shows while loading or
            // on error.
            if (url != null && url.length > 5) {
                val options = RequestOptions()
                    .centerCrop()
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round)
                Glide.with(this)
                    .load(url)
                    .apply(options)
                    .into(imageView)
            }
        }

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

    }

    private fun setupBottomNavigation() {
        // Order here is the order handed to NavigationSetup for the four tabs.
        val navGraphIds = listOf(
            NavigationRes.home1,
            NavigationRes.notes,
            NavigationRes.four,
            NavigationRes.live
        )

        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_nav_home)

        val controller = NavigationSetup.setup(
            bottomNav, navGraphIds, supportFragmentManager,
            R.id.frame_home, intent
        )
        // Runs on each new controller, that is each tab change. It lets the badge follow whether
        // the home tab is showing.
        controller.observe(this, Observer<NavController> {

            updateLayoutVisibility()
        })
        navControllerLiveData = controller

    }

    override fun onResume() {
        super.onResume()
        updateLayoutVisibility()
    }

    /**
     * Waits 400 ms on the current thread's handler before checking, so the fragment of a
     * just-changed tab is in place. Until the options menu exists, notificationLayout is null and
     * both branches do nothing.
     */
    fun updateLayoutVisibility() {
        try {
            val handler = android.os.Handler()
            handler.postDelayed({
                if (findHomeFragment() == null) {

                    notificationLayout?.visibility= View.GONE
                } else {

                    notificationLayout?.visibility= View.VISIBLE

                }

            }, 400)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onSupportNavigateUp(): Boolean {
        // Returns false when no controller has been published yet, and otherwise whatever
        // navigateUp reports.
        return navControllerLiveData?.value?.navigateUp() ?: false
    }
    /**
     * This runs after onCreate skipped setup because the state was not null.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setupBottomNavigation()
    }



    @SuppressLint("InflateParams")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)

        val notification_item = menu.findItem(R.id.action_home_inbox)
        // The action view must be present in R.menu.main for this item; the badge layout is looked
        // up inside it.
        notificationLayout =
            notification_item.actionView.findViewById(R.id.relativeLayoutNotification)


        val notificationCountTextview =
            notificationLayout!!.findViewById<TextView>(R.id.toolbar_badge_count)

        notificationCountTextview.text = notificationCount.toString()

        // Tapping the badge opens the notice board only when the home tab's fragment is current.
        notificationLayout?.setOnClickListener {

            findHomeFragment()?.navigateToNoticeBoard()
        }

        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Home and quiz select tabs from the graph list, which routes the change through the bottom
     * bar as if the user tapped it. Test and video select the three and five ids. Other entries
     * delegate to homeOperations or AppUtils, or start an admin activity.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId

        if (id == R.id.nav1_home) {
            findViewById<BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = R.id.home1
        } else if (id == R.id.nav5_quiz) {
            findViewById<BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = R.id.four
        } else if (id == R.id.nav6_test) {
            findViewById<BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = R.id.three
        }  else if (id == R.id.nav7_video) {
            findViewById<BottomNavigationView>(R.id.bottom_nav_home).selectedItemId = R.id.five
        }
        else if (id == R.id.nav9_feedback) {
            homeOperations.showFeedback()
        } else if (id == R.id.nav10_share) {
            homeOperations.shareApp()

        } else if (id == R.id.nav11_rate) {
            homeOperations.rateApp()

        } else if (id == R.id.nav12_setting) {
            homeOperations.openSettings()

        } else if (id == R.id.nav13_about) {
            AppUtils.openAbout(this)

        } else if (id == R.id.nav_admin_course) {
            val intent = Intent(this, PDFSetActivity::class.java)
            startActivity(intent)

        }

        else if (id ==R.id.nav_admin_notes) {
            val intent = Intent(this, NotesSetActivityHome::class.java)
            startActivity(intent)

        }


        // Every path, including unmatched ids, closes the drawer. Returning true tells
        // NavigationView to mark the item as selected.
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        drawer.closeDrawer(Gravity.START);
        return true
    }



}
