/*
 * Collects the user's first name, last name and email and submits them, with the mobile number
 * from preferences, through UserInfoViewModel. The save button shows the loader and calls addUser.
 * The callback observer shows the result message, hides the loader and, on success, clears the
 * stuck-on-user-info flag, stores the full name and restarts at the splash. A second observer
 * resubmits a fetched profile when it carries a mobile number.
 */
package com.braviria.techiapplib.newOtpLogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.newOtpLoginModel.CallBackModel
import com.braviria.techiapplib.models.newOtpLoginModel.UserInfo
import com.braviria.techiapplib.util.AppUtils
import com.braviria.techiapplib.util.PrefManager

class UserInfoFragment : Fragment() {

    private lateinit var sharedPrefManager: PrefManager
    private lateinit var userInfoViewModel : UserInfoViewModel
    /**
     * Set in submitUserInfo and read by the success callback, so it holds the name from the latest
     * submit.
     */
    private var fullName :String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPrefManager = PrefManager(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutIds.fragment_user_info, container, false)
        // The view model is created here, so it already exists when a Save click in onViewCreated
        // calls submitUserInfo.
        observeViewModel()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(ViewIds.btnSave).setOnClickListener {
            if (activity is BaseActivity) {
                (activity as BaseActivity).showLoader()
            }
            submitUserInfo()
        }
    }

    private fun observeViewModel() {
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel::class.java)

        userInfoViewModel.callBackResult.observe(viewLifecycleOwner, Observer { result: CallBackModel ->
            if (activity is BaseActivity) {
                (activity as BaseActivity).showMessage(result.msg)
                (activity as BaseActivity).hideLoader()
            }
            // Only a successful result moves on; after a failure the message is shown and the user
            // stays on this form to retry.
            if (result.isSuccess) {
                sharedPrefManager.setStuckOnUserInfo(false)
                sharedPrefManager.setUserName(fullName)
                AppUtils.restartToSplash(activity)
            }
        })

        userInfoViewModel.userInfoResult.observe(viewLifecycleOwner, Observer { userInfo: UserInfo? ->
            if (activity is BaseActivity) {
                (activity as BaseActivity).hideLoader()
            }
            // A profile is usable only when it is non-null and has a non-blank mobile_number. Its
            // names and email are then sent to addUser with the stored mobile number, and the
            // outcome arrives through callBackResult.
            if (userInfo != null && !userInfo.mobile_number.isBlank()) {
                if (activity is BaseActivity) {
                    (activity as BaseActivity).showLoader()
                }

                userInfoViewModel.addUser(
                    userInfo.firstName,
                    userInfo.lastName,
                    userInfo.email,
                    sharedPrefManager.getUserMobile()
                )


            }else{
                if (activity is BaseActivity){
                    (activity as BaseActivity).showMessage("Invalid Data")
                }
            }

        })
    }
    private fun submitUserInfo() {
        // The two text values are joined with a space, so A and B give A B; the fields are read
        // again below for addUser.
        fullName = requireView().findViewById<TextInputEditText>(ViewIds.inputFirstName).text.toString() +
                " " + requireView().findViewById<TextInputEditText>(ViewIds.inputLastName).text
        userInfoViewModel.addUser(
            requireView().findViewById<TextInputEditText>(ViewIds.inputFirstName).text.toString(),
            requireView().findViewById<TextInputEditText>(ViewIds.inputLastName).text.toString(),
            requireView().findViewById<TextInputEditText>(ViewIds.inputEmail).text.toString(),
            sharedPrefManager.getUserMobile()
        )
    }

}
