/*
 * Gives each bottom tab its own NavHostFragment and switches between them, and the returned
 * LiveData follows the tab on screen. setupWithNavController first finds or creates every host,
 * then shows the selected tab, and only then installs the selection, reselection, back stack and
 * deep link handling. setup, setupBottomNavigation and the two top-level functions only forward to
 * it.
 */
package com.braviria.techiapplib.util

import android.content.Intent
import android.util.SparseArray
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Bottom tabs with one navigation graph each: every graph gets its own NavHostFragment in the
 * container, kept alive while another tab shows, so each tab keeps its own back stack. The menu
 * item ids must equal the graphs' ids. The LiveData holds the NavController of the shown tab.
 * Back from another tab returns to the first tab; selecting the shown tab again returns it to its
 * start screen.
 */
object NavigationSetup {

    @JvmStatic
    fun setupWithNavController(
        bottomNavView: BottomNavigationView,
        navigationGraphIds: List<Int>,
        fragmentManager: FragmentManager,
        containerId: Int,
        intent: Intent
    ): LiveData<NavController> {
        // This map finds a host from a menu item id, because each item's id equals its graph's id.
        val tagByGraphId = SparseArray<String>()
        val hosts = ArrayList<NavHostFragment>()
        val selectedNavController = MutableLiveData<NavController>()

        navigationGraphIds.forEachIndexed { index, navGraphId ->
            val tag = "bottomNavigation#$index"
            val host = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
                ?: NavHostFragment.create(navGraphId).also {
                    // commitNow makes the host's NavController and graph exist before the graph id
                    // is read just below.
                    fragmentManager.beginTransaction().add(containerId, it, tag).commitNow()
                }
            tagByGraphId.put(host.navController.graph.id, tag)
            hosts.add(host)
        }
        // The graph at index 0 is the home tab that Back returns to.
        val firstGraphId = hosts[0].navController.graph.id
        val firstTag = tagByGraphId[firstGraphId]

        // Detaching the other hosts keeps their state and back stacks. Making the shown host the
        // primary navigation fragment lets it handle system Back.
        fun show(host: NavHostFragment, now: Boolean, backStackName: String?) {
            val transaction = fragmentManager.beginTransaction()
            hosts.filter { it !== host }.forEach { transaction.detach(it) }
            transaction.attach(host).setPrimaryNavigationFragment(host).setReorderingAllowed(true)
            if (backStackName != null) transaction.addToBackStack(backStackName)
            if (now) transaction.commitNow() else transaction.commit()
            selectedNavController.value = host.navController
        }

        // Returns null for an id with no graph, such as a menu item that matches none.
        fun hostOf(graphId: Int) = fragmentManager.findFragmentByTag(tagByGraphId[graphId]) as NavHostFragment?

        show(hostOf(bottomNavView.selectedItemId) ?: hosts[0], true, null)

        bottomNavView.setOnItemSelectedListener { item ->
            val host = hostOf(item.itemId)
            // Returning false leaves the selection unchanged. Once state is saved, a transaction
            // could no longer be committed normally.
            if (fragmentManager.isStateSaved || host == null) {
                false
            } else {
                // Leaving the first tab is one back-stack entry, so Back comes back to it.
                if (fragmentManager.backStackEntryCount > 0) {
                    // Popping inclusively back to the first tab's entry undoes the earlier tab
                    // switch, so switching from the first tab to B and then to C still leaves one
                    // entry, and Back from C lands on the first tab.
                    fragmentManager.popBackStack(firstTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                // The pop has already re-attached the first tab's host, so only the LiveData needs
                // updating.
                if (item.itemId == firstGraphId) selectedNavController.value = host.navController
                else show(host, false, firstTag)
                true
            }
        }
        bottomNavView.setOnItemReselectedListener { item ->
            val navController = hostOf(item.itemId)?.navController ?: return@setOnItemReselectedListener
            // Pops down to the start destination and keeps it, because inclusive is false.
            navController.popBackStack(navController.graph.startDestinationId, false)
        }
        fragmentManager.addOnBackStackChangedListener {
            // When Back empties the stack, this moves the highlighted item back to the first tab.
            // That runs the selection listener, which with no entries only updates the LiveData.
            if (fragmentManager.backStackEntryCount == 0 && bottomNavView.selectedItemId != firstGraphId) {
                bottomNavView.selectedItemId = firstGraphId
            }
        }

        // A deep link opens the tab whose graph holds it.
        hosts.forEach { host ->
            if (host.navController.handleDeepLink(intent) && bottomNavView.selectedItemId != host.navController.graph.id) {
                // Setting the selected item runs the selection listener, which switches to the tab
                // whose graph took the link.
                bottomNavView.selectedItemId = host.navController.graph.id
            }
        }
        return selectedNavController
    }

    /**
     * This is another name for setupWithNavController with the same arguments and result.
     */
    @JvmStatic
    fun setup(bottomNavView: BottomNavigationView, navigationGraphIds: List<Int>, fragmentManager: FragmentManager, containerId: Int, intent: Intent) =
        setupWithNavController(bottomNavView, navigationGraphIds, fragmentManager, containerId, intent)

    /**
     * This is another name for setupWithNavController with the same arguments and result.
     */
    @JvmStatic
    fun setupBottomNavigation(bottomNavView: BottomNavigationView, navigationGraphIds: List<Int>, fragmentManager: FragmentManager, containerId: Int, intent: Intent) =
        setupWithNavController(bottomNavView, navigationGraphIds, fragmentManager, containerId, intent)
}

/**
 * These top-level functions let Kotlin callers skip the object name; they return the same
 * LiveData.
 */
fun setUpWithNavController(bottomNavView: BottomNavigationView, navigationGraphIds: List<Int>, fragmentManager: FragmentManager, containerId: Int, intent: Intent) =
    NavigationSetup.setupWithNavController(bottomNavView, navigationGraphIds, fragmentManager, containerId, intent)

fun setupWithNavController(bottomNavView: BottomNavigationView, navigationGraphIds: List<Int>, fragmentManager: FragmentManager, containerId: Int, intent: Intent) =
    NavigationSetup.setupWithNavController(bottomNavView, navigationGraphIds, fragmentManager, containerId, intent)
