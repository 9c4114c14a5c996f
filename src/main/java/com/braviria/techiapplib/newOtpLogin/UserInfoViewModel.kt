/*
 * Keeps user profiles and coupons in Firestore under users_info, with one document per mobile
 * number and per-user subcollections for coupons, and reports each outcome through two LiveData
 * fields. The write methods and verifyUserCoupon post a CallBackModel to callBackResult, while
 * fetchUserInfo posts to userInfoResult. Every result arrives later, from a Task listener
 * registered without an executor, so it runs on the main thread, where setValue is allowed. All
 * callers share callBackResult, so overlapping calls post there in the order they finish, and an
 * observer cannot tell which call a result belongs to.
 */
package com.braviria.techiapplib.newOtpLogin

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braviria.techiapplib.models.newOtpLoginModel.CallBackModel
import com.braviria.techiapplib.models.newOtpLoginModel.CouponInfo
import com.braviria.techiapplib.models.newOtpLoginModel.UserInfo
import com.braviria.techiapplib.util.AppUtils2
import com.braviria.techiapplib.util.DateUtil

class UserInfoViewModel : ViewModel() {

    private val tag: String = "UserInfoViewModel"
    private val db = Firebase.firestore
    /**
     * Receives the outcome of addUser, verifyUserCoupon, addCoupon and applyCoupon, including the
     * validation failures that addUser posts synchronously before any network call.
     */
    val callBackResult = MutableLiveData<CallBackModel>()
    /**
     * Holds the fetched profile, or null when the document is absent or the read fails.
     */
    val userInfoResult = MutableLiveData<UserInfo>()

    /**
     * Validates the name and email, then stores the user under users_info/<mobileNumber>.
     */
    fun addUser(
        firstName: String,
        lastName: String,
        email: String,
        mobileNumber: String
    ) {
        // Strips every whitespace character before the length check, so " A b " becomes "Ab" and
        // passes, while "A " becomes "A" and is rejected. The unstripped firstName is what gets
        // stored.
        val regex = ("\\s".toRegex())
        val name = firstName.replace(regex,"")
        if (name.trim().length <= 1) {
            callBackResult.setValue(
                CallBackModel(
                    isSuccess = false,
                    msg = "Invalid Name : Name must be of 2 char"
                )
            )
            return
        }
        // A blank email is accepted and stored as given; only a non-blank email must pass the
        // format check.
        if (email.isNotBlank() && !AppUtils2.isValidEmail(email)) {
            callBackResult.setValue(
                CallBackModel(
                    isSuccess = false,
                    msg = "Invalid Email : Please Leave Empty if you don't have email id"
                )
            )
            return
        }

        // The mobile number is the document id, so set() overwrites any existing profile for that
        // number instead of adding a second one.
        val docRef = db.collection("users_info").document(mobileNumber)
        // Requires a signed-in Firebase user; with none, the !! throws before anything is written
        // or posted.
        val firebaseDeviceId = FirebaseAuth.getInstance().currentUser?.uid!!
        docRef.set(
            UserInfo(
                firstName = firstName,
                lastName = lastName,
                email = email,
                uid = mobileNumber,
                mobile_number = mobileNumber,
                firebaseDeviceId = firebaseDeviceId,
                userCreationDate = DateUtil.formatNow("dd-MMM-yyyy hh:mm:ss")
            )
        )
            .addOnSuccessListener(OnSuccessListener<Void> {
                callBackResult.setValue(
                    CallBackModel(
                        isSuccess = true,
                        msg = "Data Added Successfully"
                    )
                )
                Log.d(tag, "User added in firebase")
            })
            .addOnFailureListener(OnFailureListener { e ->
                callBackResult.setValue(
                    CallBackModel(
                        isSuccess = false,
                        msg = "Error : ${e.message}"
                    )
                )
                Log.w(tag, "Error adding document", e)
            })
    }


    /**
     * Posts success when the user's collection named by setId has any documents.
     */
    fun verifyUserCoupon(mobileNumber: String,setId: String) {
        // Reads the same path that applyCoupon writes to, so success means at least one coupon was
        // added for this set id. An empty or missing collection posts "Fail".
        db.collection("users_info").document(mobileNumber).collection(setId).get()
            .addOnSuccessListener(OnSuccessListener<QuerySnapshot> { querySnapshot ->
                val callBackModel = if (querySnapshot != null && !querySnapshot.isEmpty) {
                    CallBackModel(isSuccess = true, msg = "Success")
                } else {
                    CallBackModel(isSuccess = false, msg = "Fail")

                }
                callBackResult.setValue(callBackModel)
            })
            .addOnFailureListener(OnFailureListener {
                // A read error posts its own message, so observers can tell it apart from an empty
                // result.
                callBackResult.setValue(CallBackModel(isSuccess = false, msg = "Failure Listner"))
            })
    }

    /**
     * Coupon
     * Stores the coupon in the user's coupon_course collection under its set id.
     * @param showMessage true posts a success result, false posts nothing on success
     */
    fun addCoupon(couponInfo: CouponInfo, mobileNumber: String, showMessage: Boolean) {
        // Uses set_id as the document id, so applying the same set again replaces the earlier
        // entry and coupon_course holds at most one document per set.
        db.collection("users_info")
            .document(mobileNumber)
            .collection("coupon_course")
            .document(couponInfo.set_id)
            .set(couponInfo)
            .addOnSuccessListener(OnSuccessListener<Void> {
                // Failures are posted whatever showMessage is; only the success message is
                // optional.
                if (showMessage) {
                    callBackResult.setValue(
                        CallBackModel(
                            isSuccess = true,
                            msg = "Coupon Applied SuccessFully"
                        )
                    )
                }
                Log.d(tag, "COUPON DETAILS added in firebase")
            })
            .addOnFailureListener(OnFailureListener { e ->
                callBackResult.setValue(
                    CallBackModel(
                        isSuccess = false,
                        msg = "Error : ${e.message}"
                    )
                )
                Log.w(tag, "Error adding COUPON DETAILS", e)
            })
    }

    /**
     * Coupon
     * Adds the coupon as a new document in the user's collection named by its set id.
     * @param showMessage true posts a success result, false posts nothing on success
     */
    fun applyCoupon(couponInfo: CouponInfo, mobileNumber: String, showMessage: Boolean) {
        // add() creates a document with a generated id on every call, so repeated calls for one
        // set_id pile up as separate documents in that set's collection.
        db.collection("users_info")
            .document(mobileNumber)
            .collection(couponInfo.set_id)
            .add(couponInfo)
            .addOnSuccessListener(OnSuccessListener<DocumentReference> {
                if (showMessage) {
                    callBackResult.setValue(
                        CallBackModel(
                            isSuccess = true,
                            msg = "Coupon Applied SuccessFully"
                        )
                    )
                }
                Log.d(tag, "COUPON DETAILS added in firebase")
            })
            .addOnFailureListener(OnFailureListener { e ->
                callBackResult.setValue(
                    CallBackModel(
                        isSuccess = false,
                        msg = "Error : ${e.message}"
                    )
                )
                Log.w(tag, "Error adding COUPON DETAILS", e)
            })
    }

    /**
     * Posts the stored user, or null when it is missing or the read fails.
     */
    fun fetchUserInfo(mobileNumber: String) {
        db.collection("users_info")
            .document(mobileNumber)
            .get()
            .addOnSuccessListener(OnSuccessListener<DocumentSnapshot> {
                // toObject returns null when the document does not exist, which leads to the null
                // branch below.
                val userInfo = it.toObject(UserInfo::class.java)
                if (userInfo != null) {
                    userInfoResult.setValue(userInfo)
                } else {
                    userInfoResult.setValue(null)
                }
            })
            .addOnFailureListener(OnFailureListener {
                userInfoResult.setValue(null)
            })
    }
}
