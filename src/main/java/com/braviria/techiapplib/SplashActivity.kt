/*
 * Abstract launch screen that prepares local state, refreshes cached data and then moves on after
 * a fixed delay. onCreate starts a banner download cached as JSON, a purchase query, an auth
 * re-check and the "all" FCM topic subscription. It then either schedules navigation directly or
 * first asks for a language; that choice schedules the same navigation. The delayed task picks the
 * login screen, the intro screen or the subclass's onSplashComplete from the login, first-time and
 * stuck-on-user-info flags. Timer threads post back through a Handler so screen changes run on the
 * thread that created it.
 */
package com.braviria.techiapplib

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.google.firebase.ktx.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.braviria.techiapplib.introScreen.IntroActivity
import com.braviria.techiapplib.models.ReciveBanner
import com.braviria.techiapplib.newOtpLogin.LoginActivity
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.ContentDbHelper
import com.braviria.techiapplib.util.PrefManager
import com.braviria.techiapplib.api.ApiClient2
import com.braviria.techiapplib.api.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Timer
import java.util.TimerTask

abstract class SplashActivity: BaseActivity() {

    /**
     * Assigned in onCreate before any other step, since every later method reads it.
     */
    protected lateinit var sharedPrefManager: PrefManager
    /**
     * The index chosen in the dialog maps to a stored language: 0 stores "english", any other
     * index stores "hindi".
     */
    private val languageOptions: Array<CharSequence> = arrayOf(
        " English ",
        " हिंदी ")
    private lateinit var languageDialog: AlertDialog
    private val firestore = Firebase.firestore
    /**
     * Time from scheduling until the navigation task runs, here two seconds.
     */
    private val splashDelayMillis = 2000L

    abstract fun onSplashComplete()

    /**
     * Checks if the user is authenticated.
     */
    fun isUserAuthenticated(): Boolean {
        // A logged-out user stays logged out with no Firebase lookup.
        if (!sharedPrefManager.isLogin) return false
        // Reload user to get latest auth state
        FirebaseAuth.getInstance().currentUser?.reload()
        // A Firebase user with a phone number confirms the login and overwrites the stored mobile.
        // Otherwise the local session is cleared and the app restarts at the splash screen.
        val currentUser = FirebaseAuth.getInstance().currentUser
        return if (currentUser?.phoneNumber != null) {
            sharedPrefManager.isLogin = true
            sharedPrefManager.userMobile = currentUser.phoneNumber
            true
        } else {
            sharedPrefManager.logout()
            AppUtils.restartToSplash(this)
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContentDbHelper(applicationContext)
        sharedPrefManager = PrefManager(applicationContext)

        fetchBanner()
        checkPurchaseHistory()
        // The Boolean result is not used here; only the side effects on preferences matter.
        isUserAuthenticated()
        subscribeToAllTopic()

        // The language dialog appears only when first-time and logged-in are both true and the
        // user-info flag is false. For example, a first-time user who is not logged in skips
        // straight to the delayed navigation.
        if (!sharedPrefManager.isFirstTime || !sharedPrefManager.isLogin || sharedPrefManager.isStuckOnUserInfo) {
            scheduleSplashNavigation()
        } else {
            showLanguageDialog()
        }
    }

    /**
     * Shows a dialog for language selection (only on first launch).
     */
    private fun showLanguageDialog() {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            AlertDialog.Builder(this, R.style.CustomAlertDialogPopup)
        else
            AlertDialog.Builder(this)
        builder.setTitle(R.string.select_language)
        builder.setCancelable(false)
        // Passing -1 leaves no option preselected. Tapping an option stores it, closes the dialog
        // and starts the splash delay.
        builder.setSingleChoiceItems(languageOptions, -1) { dialog, which ->
            sharedPrefManager.language = if (which == 0) "english" else "hindi"
            languageDialog.dismiss()
            scheduleSplashNavigation()
        }
        // languageDialog must be assigned before the item listener can run, because that listener
        // dismisses it.
        languageDialog = builder.create()
        languageDialog.show()
    }

    /**
     * Handles the splash delay and screen transitions.
     */
    private fun scheduleSplashNavigation() {
        // Created on the calling thread, so posted work runs on that thread's looper rather than
        // on the Timer thread.
        val handler = Handler()
        val timer = Timer()
        val nextTask: TimerTask = when {
            // Branch order matters: a user stuck on user info goes to login even when marked
            // logged in.
            sharedPrefManager.isStuckOnUserInfo -> {
                object : TimerTask() {
                    override fun run() {
                        handler.post { navigateToLogin() }
                    }
                }
            }
            sharedPrefManager.isLogin -> {
                object : TimerTask() {
                    override fun run() {
                        handler.post {
                            // A logged-in user clears the first-time flag before the subclass
                            // takes over, so later launches never show the language dialog.
                            sharedPrefManager.isFirstTime = false
                            onSplashComplete()
                        }
                    }
                }
            }
            else -> {
                object : TimerTask() {
                    override fun run() {
                        handler.post {
                            // A user who is not logged in sees the intro only on first launch, and
                            // the login screen afterwards.
                            if (sharedPrefManager.isFirstTime) {
                                prepareNavigation()
                                startActivity(Intent(applicationContext, IntroActivity::class.java))
                                finish()
                            } else {
                                navigateToLogin()
                            }
                        }
                    }
                }
            }
        }
        // Runs once after the delay on a fresh Timer thread; each call creates its own Timer.
        timer.schedule(nextTask, splashDelayMillis)
    }

    /**
     * Fetches home banner via Retrofit and stores as offline slider JSON.
     */
    private fun fetchBanner() {
        val call = ApiClient2.getClient()
            .create(ApiService::class.java)
            .getBanner(packageName)
        call.enqueue(object : Callback<ReciveBanner> {
            override fun onResponse(call: Call<ReciveBanner>, response: Response<ReciveBanner>) {
                // Only a 200 reply whose body says success is cached.
                if (response.code() == 200 && response.body() != null && response.body()!!.success == true) {
                    val gson = Gson()
                    val json = gson.toJson(response.body())
                    // A later successful reply replaces the cached slider JSON; failures and other
                    // replies leave the previous cache in place.
                    sharedPrefManager.offlineHomeSliders = json
                }
            }
            override fun onFailure(call: Call<ReciveBanner>, t: Throwable) {
                Log.e("Error","addaad")
            }
        })
    }

    /**
     * Checks the user's purchase history in Firestore.
     */
    private fun checkPurchaseHistory() {
        // Runs only for a logged-in user with a stored mobile number; a failed query shows a
        // message.
        if (!sharedPrefManager.isLogin) return
        val mobile = sharedPrefManager.userMobile ?: return
        firestore.collection("purchase_history")
            .document(mobile)
            .collection("course_purchase")
            .whereEqualTo("active", true)
            .get()
            .addOnSuccessListener { }
            .addOnFailureListener { showMessage("fail") }
    }

    /**
     * Navigates to the login screen and finishes the splash screen.
     */
    private fun navigateToLogin() {
        prepareNavigation()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * Subscribes to the FCM topic for all notifications.
     */
    private fun subscribeToAllTopic() {
        // Runs on every splash launch whatever the login state, so every device is on the "all"
        // topic.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
    }
}
