/*
 * Screen for sending a push notification through the backend. The send button runs validateInput,
 * which requires a non-blank title and description before calling sendNotification. That hides the
 * keyboard, shows a loading dialog and posts the title and body through ApiService with the
 * package name and "all" as target. The callback hides the dialog, shows a toast for success,
 * rejection or error, and closes the screen in every case.
 */
package com.braviria.techiapplib

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.google.android.material.textfield.TextInputEditText
import com.braviria.techiapplib.models.ResponseSendNotification
import com.braviria.techiapplib.network.ApiClient2
import com.braviria.techiapplib.network.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendPushActivity : BaseActivity() {

    private fun sendNotification() {
        hideKeyboard()
        showLoadingDialog()
        val request = ApiClient2.getInstance().create(ApiService::class.java)
        val title = findViewById<TextInputEditText>(R.id.inputPushTitle).text.toString()
        val body = findViewById<TextInputEditText>(R.id.inputPushDesc).text.toString()
        val response =
            request.sendNotification(packageName, "all", title, body, "", "")
        // The call runs in the background; Retrofit delivers these callbacks on the Android main
        // thread, so dialog and toast calls are allowed here.
        response.enqueue(object : Callback<ResponseSendNotification> {
            override fun onResponse(
                call: Call<ResponseSendNotification>,
                response: Response<ResponseSendNotification>
            ) {
                hideLoadingDialog()
                if (response.isSuccessful) {
                    // Success needs both an HTTP 2xx status and a non-blank messageId; a null body
                    // or missing id counts as failure.
                    if (!response.body()?.messageId.isNullOrBlank()) {
                        showToast("Notification Sending Success")
                    } else {
                        showToast("FAIL : Notification Sending Fail")
                    }
                } else {
                    showToast("FAIL : Notification Sending Fail")
                }
                // The screen closes after failure too, so a retry means reopening it and retyping
                // the text.
                finish()
            }

            // Reached when no usable response came back, such as a network error, hence the
            // separate "ERROR" toast.
            override fun onFailure(call: Call<ResponseSendNotification>, t: Throwable) {
                hideLoadingDialog()
                showToast("ERROR : Notification Sending Fail")
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_push)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
        findViewById<Button>(R.id.btnSendPush).setOnClickListener {
            validateInput()
        }
    }

    private fun validateInput() {
        val title = findViewById<TextInputEditText>(R.id.inputPushTitle).text.toString()
        // Blank includes whitespace only, so a title of "  " is rejected like an empty one.
        if (title.isNotBlank() && findViewById<TextInputEditText>(R.id.inputPushDesc).text.toString().isNotBlank()){
            sendNotification()
        } else {
            showToast("Error : Title Or Desc Are Blank")
        }
    }
}
