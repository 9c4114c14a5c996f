package com.braviria.techiapplib

import android.app.ProgressDialog
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens: a modal progress dialog, short messages and the keyboard.
 */
open class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    fun showProgress() {
        if (isFinishing) return
        val dialog = progressDialog ?: ProgressDialog(this).apply {
            setMessage(getString(StringRes.please_wait))
            setCancelable(false)
        }
        progressDialog = dialog
        dialog.show()
    }

    fun hideProgress() {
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

    fun hideKeyboard() {
        val view = currentFocus ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Clears what this screen shows over its content before another screen is started.
     */
    fun prepareNavigation() {
        hideProgress()
        hideKeyboard()
    }

    override fun onDestroy() {
        hideProgress()
        super.onDestroy()
    }
}
