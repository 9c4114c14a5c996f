// Stand-in for com.mukesh:android-otpview-pinview's OtpView (not served by the registries here),
// with the members the app calls: a code field that tells its listener once the code is complete,
// that is when it holds as many characters as its android:maxLength allows.
package com.mukesh

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

fun interface OnOtpCompletionListener {
    fun onOtpCompleted(otp: String)
}

class OtpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var completionListener: OnOtpCompletionListener? = null

    fun setOtpCompletionListener(listener: OnOtpCompletionListener?) {
        completionListener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // The length comes from android:maxLength here; the library's OtpView takes it from its
        // itemCount attribute.
        val length = filters?.filterIsInstance<InputFilter.LengthFilter>()?.firstOrNull()?.max ?: return
        if (text != null && lengthAfter > 0 && text.length == length) completionListener?.onOtpCompleted(text.toString())
    }
}
