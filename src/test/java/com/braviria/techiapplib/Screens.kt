package com.braviria.techiapplib

import android.app.Activity
import android.app.Dialog
import com.braviria.techiapplib.util.PrefManager
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives the app as a user would under Robolectric: follows started screens and prints each. */
object Screens {
    /** Set by the start path run, which prints each screen it reaches. */
    var print = false

    /**
     * Runs every task queued on the main looper, including listener callbacks posted there.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (in real time, for the splash's timer thread) until a screen has been started. */
    fun awaitStarted(millis: Long = 4000): Intent {
        val app = RuntimeEnvironment.getApplication()
        // Polls every 50 ms against a wall-clock deadline. Once 4000 ms pass without a start,
        // check throws IllegalStateException. nextStartedActivity consumes the intent, so each
        // start is returned once.
        val end = System.currentTimeMillis() + millis
        while (true) {
            idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            check(System.currentTimeMillis() < end) { "no screen was started" }
            Thread.sleep(50)
        }
    }

    /** Starts the screen [intent] names (implicit actions resolved as the system would). */
    fun open(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        // An implicit intent that no activity matches fails here with a NullPointerException.
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            .let { android.content.ComponentName(it.packageName, it.name) }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        // A copy with the resolved component set, so Robolectric builds that exact class.
        val activity = Robolectric.buildActivity(cls, Intent(intent).setComponent(component)).setup().get()
        idle()
        show(activity)
        return activity
    }

    fun texts(view: View): List<String> = when {
        // Hidden views yield nothing, including their children. Blank texts are dropped, and the
        // order is depth-first.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A user signed in through the Auth stand-in, as LoginActivity keeps them in preferences. */
    fun signedIn(mobile: String = "+919876543210", firstTime: Boolean = false): PrefManager {
        // Filled by onCodeSent while idle() runs; the credential pairs it with the code
        // getSentCode reports for that number.
        var verificationId = ""
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile, 60, TimeUnit.SECONDS, null,
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                override fun onVerificationFailed(e: FirebaseException) {}
                override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) { verificationId = id }
            })
        idle()
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId, PhoneAuthProvider.getSentCode(mobile)))
        return PrefManager(RuntimeEnvironment.getApplication()).apply {
            setLogin(true)
            setUserMobile(mobile)
            // The user id is the Firebase uid, which documents such as meeting_admin are keyed by.
            setUserId(FirebaseAuth.getInstance().currentUser!!.uid)
            setFirstTime(firstTime)
        }
    }

    fun show(dialog: Dialog) {
        if (print) println("== (dialog) " + texts(dialog.window!!.decorView).joinToString(" | "))
    }

    fun show(activity: Activity) {
        if (print) println("== ${activity.javaClass.simpleName}: " + texts(activity.window.decorView).joinToString(" | "))
    }
}
