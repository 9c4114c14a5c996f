/*
 * Base for home screens that first creates the preference and home-operation helpers and then
 * starts four independent Firestore reads: app update info, meeting-admin flag, admin flag and
 * user profile. Their asynchronous results drive an update dialog, the shared AppUtils2.isAdmin
 * flag, stored preferences and the abstract setAdmin and setMeetingActive callbacks. Those
 * callbacks get false at once and are called again if Firestore answers with a flag. Each onResume
 * reloads the user's active course purchases into the shared AppUtils.paymentDetails list and FCM
 * topic subscriptions. While a forced update is pending, each onResume also repeats the update
 * check.
 */
package com.braviria.techiapplib

import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.google.firebase.ktx.Firebase
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.messaging.FirebaseMessaging
import com.braviria.techiapplib.models.AppUpdateFirebaseModel
import com.braviria.techiapplib.models.newOtpLoginModel.UserInfo
import com.braviria.techiapplib.models.paymentGatway.PaymentDetailsFirebase
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.PrefManager

abstract class BaseHomeActivity : BaseActivity() {
    /**
     * Stays null until onCreate creates it; every Firestore check reads the stored mobile or id
     * through it and stops silently when that value is null.
     */
    protected var sharedPrefManager: PrefManager? = null
    private val firestore = Firebase.firestore
    /**
     * Must be assigned before checkAppUpdate runs, because the update dialog's positive button
     * calls it; onCreate assigns it first for this reason.
     */
    protected lateinit var homeOperations: HomeOperations

    // State for force update logic
    private var pendingForceUpdate = false

    /**
     * Shows the app update dialog; a forced update reopens it when declined.
     */
    private fun showDialog(title: String?, msg: String?, forceUpdate: Boolean) {
        // Only this method sets the flag, so it keeps the value of the last prompt shown; while it
        // is true, onResume runs the update check again.
        pendingForceUpdate = forceUpdate
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder(this, R.style.CustomAlertDialogPopup)
        } else {
            AlertDialog.Builder(this)
        }
        builder.apply {
            setTitle(title)
            setMessage(msg)
            // Back presses and outside touches cannot close the dialog, so only the two buttons
            // dismiss it.
            setCancelable(false)
            // Accepting opens the update through homeOperations and does not show the dialog
            // again.
            setPositiveButton(android.R.string.yes) { _, _ ->
                homeOperations.openAppUpdate()
            }
            // Declining a forced update builds and shows a fresh dialog with the same texts, so
            // the user cannot get past it; declining an optional one just closes it.
            setNegativeButton(android.R.string.no) { _, _ ->
                if (forceUpdate) {
                    showDialog(title, msg, forceUpdate)
                }
            }
            setIcon(android.R.drawable.ic_dialog_alert)
        }
        builder.show()
    }

    /**
     * Check for app update using Firebase Firestore.
     */
    private fun checkAppUpdate() {
        // Reads app_info/app_update once. A missing document, a missing msg or title, or blank
        // texts end the check with no dialog. Failures are ignored.
        firestore.collection("app_info")
            .document("app_update")
            .get()
            .addOnSuccessListener { snapshot ->
                // Use safe call to avoid NPE
                val updateInfo = snapshot?.toObject(AppUpdateFirebaseModel::class.java)
                val msg = updateInfo?.msg ?: return@addOnSuccessListener
                val title = updateInfo.title ?: return@addOnSuccessListener
                if (msg.isNotBlank() && title.isNotBlank()) {
                    val localVersion = AppUtils2.getVersionCode(applicationContext)
                    // The prompt appears only when the installed version code is below
                    // current_ver; an equal or higher version sees nothing.
                    if (localVersion < updateInfo.current_ver) {
                        // Forced when the installed version is below the published minimum; for
                        // example current 12 and minimum 10 gives version 11 an optional prompt and
                        // version 9 a forced one.
                        val forceUpdate = localVersion < updateInfo.minimum_ver
                        showDialog(title, msg, forceUpdate)
                    }
                }
            }
            .addOnFailureListener { }
    }

    /**
     * Abstract methods
     */
    abstract fun onInitComplete()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPrefManager = PrefManager(applicationContext)
        homeOperations = HomeOperations(applicationContext)
        // The four checks run in parallel and complete in any order, since each one only registers
        // Firestore listeners.
        checkAppUpdate()
        checkMeetingAdmin()
        checkAdminStatus()
        loadUserInfo()
    }

    /**
     * Loads user info from Firestore and updates preferences.
     */
    private fun loadUserInfo() {
        // Keyed by the stored mobile number; without one the profile is not refreshed.
        val userMobile = sharedPrefManager?.userMobile ?: return
        firestore.collection("users_info")
            .document(userMobile)
            .get()
            .addOnSuccessListener { snapshot ->
                val userInfo = snapshot.toObject(UserInfo::class.java) ?: return@addOnSuccessListener
                // An inactive account is logged out locally. For an active account, the name
                // stored is first and last name joined by one space, along with the email.
                if (!userInfo.isActive) {
                    sharedPrefManager?.logout()
                } else {
                    sharedPrefManager?.userName = userInfo.firstName + " " + userInfo.lastName
                    sharedPrefManager?.userEmail = userInfo.email
                }
            }
            .addOnFailureListener { }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks after the user returns, for example from the store page, so a forced update is
        // prompted again until the installed version reaches the minimum.
        if (pendingForceUpdate) {
            checkAppUpdate()
        }
        subscribeCoursePurchases()
    }

    /**
     * Subscribes to course topics if the user has active purchases.
     */
    private fun subscribeCoursePurchases() {
        // The return inside let leaves the whole method when the user is logged out.
        sharedPrefManager?.isLogin?.let { loggedIn ->
            if (!loggedIn) return
        } ?: throw NullPointerException()
        val userMobile = sharedPrefManager?.userMobile ?: return
        firestore.collection("purchase_history")
            .document(userMobile)
            .collection("course_purchase")
            .whereEqualTo("active", true)
            .get()
            .addOnSuccessListener { snapshot ->
                try {
                    if (snapshot != null) {
                        val details = snapshot.toObjects(PaymentDetailsFirebase::class.java)
                        // The shared AppUtils.paymentDetails list is created on first use and then
                        // replaced in place, so other readers of it see the fresh purchases (none
                        // when no purchase is active).
                        val paymentDetails = AppUtils.paymentDetails
                            ?: ArrayList<PaymentDetailsFirebase>().also { AppUtils.paymentDetails = it }
                        // Clearing then adding keeps the same list object, so any holder of the
                        // reference sees the new contents.
                        paymentDetails.clear()
                        paymentDetails.addAll(details)
                        for (pd in details) {
                            // Each active purchase subscribes the device to an FCM topic named by
                            // its courseId. Topics from purchases no longer active are not
                            // unsubscribed here.
                            FirebaseMessaging.getInstance().subscribeToTopic(pd.courseId)
                        }
                    }
                } catch (e: Exception) {
                    showMessage("ex")
                }
            }
            .addOnFailureListener { showMessage("fail") }
    }

    /**
     * Checks if the current user is an admin.
     */
    fun checkAdminStatus() {
        // Set default to false, update only after successful check
        AppUtils2.isAdmin = false
        // Subclasses see non-admin until the Firestore answer arrives, and also when no mobile
        // number is stored.
        setAdmin(false)
        val phone = sharedPrefManager?.userMobile ?: return
        firestore.collection("admin")
            .document(phone)
            .get()
            .addOnSuccessListener { snapshot ->
                try {
                    // A missing admin document or an empty map leaves the false default in place.
                    val data = snapshot?.data ?: return@addOnSuccessListener
                    if (data.isNotEmpty()) {
                        // A missing or non-Boolean "admin" value makes this cast throw; the catch
                        // below then keeps admin false.
                        val isAdmin: Boolean = data["admin"] as Boolean
                        AppUtils2.isAdmin = isAdmin
                        setAdmin(isAdmin)
                    }
                } catch (e: Exception) {
                    AppUtils2.isAdmin = false
                    setAdmin(false)
                }
            }
            .addOnFailureListener {
                // Got error, assume not admin
                AppUtils2.isAdmin = false
                setAdmin(false)
            }
    }

    abstract fun setAdmin(admin: Boolean)

    /**
     * Checks if the current user is a meeting admin.
     */
    fun checkMeetingAdmin() {
        // Meeting access starts off and is keyed by the stored user id rather than the mobile
        // number.
        setMeetingActive(false)
        val userId = sharedPrefManager?.userId ?: return
        firestore.collection("meeting_admin")
            .document(userId)
            .get()
            .addOnSuccessListener { snapshot ->
                try {
                    val data = snapshot?.data ?: return@addOnSuccessListener
                    if (data.isNotEmpty()) {
                        // As with the admin check, a missing or non-Boolean "is_active" value
                        // throws and is caught, which falls back to false.
                        val isActive: Boolean = data["is_active"] as Boolean
                        setMeetingActive(isActive)
                    }
                } catch (e: Exception) {
                    setMeetingActive(false)
                }
            }
            .addOnFailureListener {
                Log.e("UserInfoFail", it.localizedMessage)
                setMeetingActive(false)
            }
    }

    abstract fun setMeetingActive(active: Boolean)
}
