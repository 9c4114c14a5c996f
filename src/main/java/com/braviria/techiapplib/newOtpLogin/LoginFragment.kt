/*
 * Takes a mobile number and hands it to the hosting LoginActivity to send a code. onCreateView
 * only inflates the layout. onViewCreated casts the host to LoginActivity, so this fragment works
 * only inside that activity, and then wires the back arrow and the send button. The number is
 * checked on the device before any request is made.
 */
package com.braviria.techiapplib.newOtpLogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.StringRes
import com.braviria.techiapplib.ViewIds

/**
 * The mobile number screen: a 10-digit number is sent a code through the hosting LoginActivity,
 * which opens the code screen once the code is sent.
 */
class LoginFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loginActivity = activity as LoginActivity
        val back = view.findViewById<ImageView>(ViewIds.image_back)
        // The back arrow shows only when the host says it was opened from another screen; GONE
        // also frees its space.
        back.visibility = if (loginActivity.isFromOtherActivity) View.VISIBLE else View.GONE
        back.setOnClickListener { loginActivity.finish() }

        view.findViewById<Button>(ViewIds.buttonSendOTP).setOnClickListener {
            val input = view.findViewById<TextInputEditText>(ViewIds.inputMobile)
            val mobile = input.text.toString().trim()
            // matches() needs the whole string to fit, so only exactly ten ASCII digits pass. The
            // earlier trim lets " 9876543210 " through, while "+919876543210" or a nine-digit
            // number shows the field error and nothing is sent.
            if (!mobile.matches(Regex("[0-9]{10}"))) {
                input.error = getString(StringRes.invalid_mobile)
            } else {
                loginActivity.sendOtp(mobile)
            }
        }
    }
}
