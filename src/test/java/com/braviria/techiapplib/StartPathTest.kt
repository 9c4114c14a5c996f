/*
 * Each open() call builds the activity that the previous screen started, as found by awaitStarted.
 * The steps therefore depend on their order, and each expects the screen before it to have started
 * exactly one next screen. The local server starts in a field initializer, so it is already up
 * when the splash makes its requests, and it also turns on screen printing. stop() undoes both.
 * Typing is followed by clicks or idle() so that the handlers' main-thread work has run before the
 * asserts on field errors, toasts and preferences.
 */
package com.braviria.techiapplib

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.braviria.techiapplib.Screens.awaitStarted
import com.braviria.techiapplib.Screens.idle
import com.braviria.techiapplib.Screens.open
import com.braviria.techiapplib.Screens.show
import com.braviria.techiapplib.home.activityHome.bannersHome.HomeGeneral1
import com.braviria.techiapplib.introScreen.IntroActivity
import com.braviria.techiapplib.newOtpLogin.LoginActivity
import com.braviria.techiapplib.util.PrefManager
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.startLocalServer

/**
 * The app started from its launcher by a new user, as the README's start command runs it: splash,
 * intro, login with a wrong then the right code, the details form, the language, home; started
 * again, straight home. The stand-ins run: Firebase in-process, the REST server on its port. Each
 * screen reached is printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    /**
     * The server is created at construction so the splash's request has something to reach. The
     * reply later shows up in offlineHomeSliders on the intro screen.
     */
    private val server = startLocalServer().also { Screens.print = true }

    @After
    fun stop() {
        server.stop()
        Screens.print = false
    }

    /**
     * This is an implicit launcher intent limited to this package. open() resolves it to the
     * launcher activity, as the system would.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().packageName)

    private fun click(activity: android.app.Activity, id: Int) {
        activity.findViewById<TextView>(id).performClick()
        idle()
    }

    private fun type(activity: android.app.Activity, id: Int, text: String) =
        activity.findViewById<EditText>(id).setText(text)

    @Test
    fun aNewUserSignsUpAndComesBackStraightHome() {
        val splash1 = open(launcher)
        // Before moving on, the splash subscribes to the "all" topic and stores a device token in
        // shared preferences.
        assertTrue("all" in FirebaseMessaging.getInstance().topics)
        assertTrue(splash1.getSharedPreferences("shoppingoutlet", 0).getString("FirebaseDeviceToken", "")!!.isNotEmpty())
        val intro = open(awaitStarted())
        assertTrue(PrefManager(intro).offlineHomeSliders!!.contains("\"success\":true"))
        assertTrue(intro is IntroActivity)
        // Three clicks on next go through the intro pages, and only the last click starts login.
        click(intro, ViewIds.btnIntroNext)
        click(intro, ViewIds.btnIntroNext)
        show(intro)
        click(intro, ViewIds.btnIntroNext)

        val login = open(awaitStarted()) as LoginActivity
        // A five-digit number is refused with an error set on the field itself, not with a toast.
        type(login, ViewIds.inputMobile, "98765")
        click(login, ViewIds.buttonSendOTP)
        assertEquals(login.getString(StringRes.invalid_mobile), login.findViewById<EditText>(ViewIds.inputMobile).error)
        type(login, ViewIds.inputMobile, "9876543210")
        click(login, ViewIds.buttonSendOTP)
        show(login)
        val code = PhoneAuthProvider.getSentCode("+919876543210")
        // This types a code chosen to differ from the sent one, whatever the sent one is, so the
        // invalid-code toast must follow.
        type(login, ViewIds.inputOTPView, if (code == "111111") "222222" else "111111")
        idle()
        assertEquals(login.getString(StringRes.otp_invalid), ShadowToast.getTextOfLatestToast())
        // Typing the correct code verifies it with no button press. After idle() the login flag
        // and the full mobile number are saved.
        type(login, ViewIds.inputOTPView, code)
        idle()
        val prefs = PrefManager(login)
        assertTrue(prefs.isLogin)
        assertEquals("+919876543210", prefs.userMobile)
        show(login)

        // An empty details form is refused on the name first. A malformed email is refused next,
        // and only a valid form moves on to the splash.
        click(login, ViewIds.btnSave)
        assertEquals("Invalid Name : Name must be of 2 char", ShadowToast.getTextOfLatestToast())
        type(login, ViewIds.inputFirstName, "Asha")
        type(login, ViewIds.inputLastName, "Verma")
        type(login, ViewIds.inputEmail, "asha@")
        click(login, ViewIds.btnSave)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid Email"))
        type(login, ViewIds.inputEmail, "asha@example.com")
        click(login, ViewIds.btnSave)

        val splash = open(awaitStarted())
        // After sign-up the splash shows a language list. Picking item 0 stores english, and the
        // splash then starts home.
        val languages = ShadowDialog.getLatestDialog() as AlertDialog
        show(languages)
        languages.listView.performItemClick(null, 0, 0)
        assertEquals("english", PrefManager(splash).language)
        val home = open(awaitStarted())
        assertTrue(home is HomeGeneral1)
        val header = home.findViewById<NavigationView>(ViewIds.nav_view).getHeaderView(0)
        assertEquals("Asha Verma", header.findViewById<TextView>(ViewIds.tvName).text.toString())

        // On the second launch the login is saved, so the splash starts home directly with no
        // intro or login.
        open(launcher)
        assertTrue(open(awaitStarted()) is HomeGeneral1)
    }
}
