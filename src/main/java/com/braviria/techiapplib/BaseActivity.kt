/*
 * Every screen that extends this class gets one progress dialog per activity, created lazily and
 * not cancelable. All of the show and hide aliases route to showProgress and hideProgress, so
 * changing those two changes them all. prepareNavigation and onDestroy dismiss the dialog so it
 * does not outlive the screen.
 */
package com.braviria.techiapplib

import android.app.ProgressDialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens: a modal progress dialog, short messages and the keyboard.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * The dialog is created by the first showProgress and reused afterwards, so repeated calls
     * show the same dialog instead of stacking new ones.
     */
    private var progressDialog: ProgressDialog? = null

    fun showProgress() {
        // This is skipped while the activity is finishing, so no dialog is attached to a window
        // that is going away.
        if (isFinishing) return
        val dialog = progressDialog ?: ProgressDialog(this).apply {
            setMessage(getString(StringRes.please_wait))
            setCancelable(false)
        }
        progressDialog = dialog
        dialog.show()
    }

    fun hideProgress() {
        // Does nothing when the dialog was never created.
        progressDialog?.dismiss()
    }

    fun showLoader() = showProgress()
    fun hideLoader() = hideProgress()
    fun showLoading() = showProgress()
    fun hideLoading() = hideProgress()
    fun showLoadingDialog() = showProgress()
    fun hideLoadingDialog() = hideProgress()
    fun showProgressDialog() = showProgress()
    fun hideProgressDialog() = hideProgress()

    fun showMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String?) = showMessage(message)
    fun makeToast(message: String?) = showMessage(message)

    fun hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        val view = currentFocus ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Full screen: the status and navigation bars hidden until the user swipes them back. */
    fun hideSystemUi() {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    fun showSystemUi() {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    /**
     * Clears what this screen shows over its content before another screen is started.
     */
    fun prepareNavigation() {
        hideProgress()
        hideKeyboard()
    }

    override fun onDestroy() {
        // The dialog is dismissed before the window goes away, so one left showing does not hold
        // on to the destroyed activity's window.
        hideProgress()
        super.onDestroy()
    }
}
