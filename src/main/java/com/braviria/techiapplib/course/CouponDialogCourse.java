/*
 * Redeems a course coupon in three network steps. The user types a code into a field that inserts
 * dashes while typing. The apply button strips the dashes and, for a nine-character code, calls
 * verifyCoupon, which fetches the coupon record by its upper-cased code. If that record is active,
 * tied to this course and unused, redeemCoupon writes it back marked as used and then passes the
 * coupon to the view model. The view model's callback, observed in onCreate, closes the screen
 * with RESULT_OK on success. courseId comes from the launching intent and serves both as the test
 * set id checked against the server and as the course being unlocked.
 */
package com.braviria.techiapplib.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.newOtpLoginModel.CallBackModel;
import com.braviria.techiapplib.models.newOtpLoginModel.CouponInfo;
import com.braviria.techiapplib.models.sessionAndCoupon.SendApplyCoupon;
import com.braviria.techiapplib.newOtpLogin.UserInfoViewModel;
import com.braviria.techiapplib.testBraviRia.payment.model.FieldsDTO;
import com.braviria.techiapplib.testBraviRia.payment.model.ResponseCouponVerficationDTO;
import com.braviria.techiapplib.testBraviRia.payment.model.UsedAppIdDTO;
import com.braviria.techiapplib.testBraviRia.payment.model.UsedByMobileDTO;
import com.braviria.techiapplib.testBraviRia.payment.model.UsedDTO;
import com.braviria.techiapplib.testBraviRia.payment.model.UsedDateDTO;
import com.braviria.techiapplib.util.DateUtil;
import com.braviria.techiapplib.util.PrefManager;
import com.braviria.techiapplib.network.ApiClient;
import com.braviria.techiapplib.network.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponDialogCourse extends BaseActivity {

    EditText couponInput;
    Button applyButton;
    /**
     * Supplies the user's id for the request and the mobile number stored on the redemption
     * record.
     */
    PrefManager userSession;
    /**
     * Created in onCreate; the callback result it publishes after redeemCoupon calls applyCoupon
     * ends the flow.
     */
    private UserInfoViewModel otpViewModel;
    /**
     * Null or blank when the intent carries no CourseId, and a blank id stops redeemCoupon before
     * applyCoupon.
     */
    private String courseId;

    /**
     * Fetches the coupon by its upper-cased code and checks it on the client. It goes on to
     * redeemCoupon only when all three checks pass; otherwise each failed check shows its own
     * toast.
     */
    private void verifyCoupon(SendApplyCoupon sendApplyCoupon) {
        showProgress();
        ApiService vendorService = ApiClient.getClient().create(ApiService.class);
        Call<ResponseCouponVerficationDTO> vendorArrayCall = vendorService.getCoupon(sendApplyCoupon.getCoupon_code().toUpperCase());
        vendorArrayCall.enqueue(new Callback<ResponseCouponVerficationDTO>() {
            @Override
            public void onResponse(Call<ResponseCouponVerficationDTO> call, Response<ResponseCouponVerficationDTO> response) {
                hideProgress();
                // Any status other than 200 gets the same "Invalid Coupon Code" toast as an
                // inactive record.
                if (response.code() == 200) {
                    ResponseCouponVerficationDTO responseVerficationDTO = response.body();
                    if (responseVerficationDTO.getFields().getActive().getBooleanValue()) {
                        // The server's test set id must equal the course id sent with the request,
                        // ignoring case, so "abc" matches "ABC".
                        if (responseVerficationDTO.getFields().getTestSetId().getStringValue().equalsIgnoreCase(sendApplyCoupon.getTest_set_id())) {
                            // A coupon already marked as used is refused here, before anything is
                            // written.
                            if (!responseVerficationDTO.getFields().getUsed().getBooleanValue()) {
                                Toast.makeText(CouponDialogCourse.this, "Proccessing Coupon Code....", Toast.LENGTH_SHORT).show();
                                redeemCoupon(sendApplyCoupon);
                            } else {
                                Toast.makeText(CouponDialogCourse.this, "Coupon Code Already Used", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CouponDialogCourse.this, "Coupon Code Not Valid For This Test", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CouponDialogCourse.this, "Invalid Coupon Code", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CouponDialogCourse.this, "Invalid Coupon Code", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseCouponVerficationDTO> call, Throwable t) {
                // Network or parsing failure; the progress shown at the start is hidden here, as
                // it is in onResponse.
                Toast.makeText(CouponDialogCourse.this, "Fail : Unknown Error", Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }

    /**
     * Marks the coupon as used on the server. It sends a record whose fields hold only the used
     * flag, a timestamp, the user's mobile number and this app's package name, keyed by the
     * upper-cased code.
     */
    private void redeemCoupon(SendApplyCoupon sendApplyCoupon) {

        ResponseCouponVerficationDTO responseCouponVerficationDTO = new ResponseCouponVerficationDTO();
        FieldsDTO fieldsDTO = new FieldsDTO();

        UsedDTO usedDTO = new UsedDTO();
        usedDTO.setBooleanValue(true);

        UsedDateDTO usedDateDTO = new UsedDateDTO();
        usedDateDTO.setStringValue(DateUtil.formatNow("dd-MM-yyy hh:mm:ss"));

        UsedByMobileDTO usedByMobileDTO = new UsedByMobileDTO();
        usedByMobileDTO.setStringValue(userSession.getUserMobile());

        UsedAppIdDTO usedAppIdDTO = new UsedAppIdDTO();
        usedAppIdDTO.setStringValue(getPackageName());

        fieldsDTO.setUsed(usedDTO);
        fieldsDTO.setUsedDate(usedDateDTO);
        fieldsDTO.setUsedByMobile(usedByMobileDTO);
        fieldsDTO.setUsedAppId(usedAppIdDTO);


        responseCouponVerficationDTO.setFields(fieldsDTO);
        showProgress();

        ApiService updateCoupon = ApiClient.getClient().create(ApiService.class);
        Call<ResponseCouponVerficationDTO> updateCouponCall = updateCoupon.updateCoupon(sendApplyCoupon.getCoupon_code().toUpperCase(), responseCouponVerficationDTO);
        updateCouponCall.enqueue(new Callback<ResponseCouponVerficationDTO>() {
            @Override
            public void onResponse(Call<ResponseCouponVerficationDTO> call, Response<ResponseCouponVerficationDTO> response) {
                hideProgress();
                // The record the server returns is checked again: it must still be active, still
                // match this course and now read as used.
                if (response.code() == 200) {
                    ResponseCouponVerficationDTO responseVerficationDTO = response.body();
                    if (responseVerficationDTO.getFields().getActive().getBooleanValue()) {
                        if (responseVerficationDTO.getFields().getTestSetId().getStringValue().equalsIgnoreCase(sendApplyCoupon.getTest_set_id())) {
                            if (responseVerficationDTO.getFields().getUsed().getBooleanValue()) {
                                Toast.makeText(CouponDialogCourse.this, "Coupon Code Validate\nUnlocking ....", Toast.LENGTH_LONG).show();
                                // This progress indicator stays up until the view model's
                                // callback, observed in onCreate, hides it.
                                showProgress();
                                // The coupon is applied only when a non-blank course id came with
                                // the intent.
                                if (courseId != null && courseId.trim().length() > 0) {
                                    CouponInfo couponInfo = new CouponInfo(sendApplyCoupon.getCoupon_code(), DateUtil.formatNow("dd-MM-yyyy hh:mm:ss"), sendApplyCoupon.getTest_set_id());
                                    otpViewModel.applyCoupon(couponInfo, userSession.getUserMobile(), true);
                                }
                            }
                        } else {
                            Toast.makeText(CouponDialogCourse.this, "Coupon Code Not Valid For This Course", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CouponDialogCourse.this, "Invalid Coupon Code", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CouponDialogCourse.this, "Invalid Coupon Code", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseCouponVerficationDTO> call, Throwable t) {
                Toast.makeText(CouponDialogCourse.this, "Fail : Unknown Error", Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }

    private void readCourseId() {
        courseId = getIntent().getStringExtra("CourseId");
    }

    /**
     * Wires up the coupon field's auto-dash formatting and the apply button that builds the
     * request.
     */
    private void setupViews() {
        couponInput = findViewById(ViewIds.etCouponCode);
        couponInput.addTextChangedListener(new TextWatcher() {

            // Text length just before each edit, compared afterwards to tell typing apart from
            // deleting.
            int keyDel;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                keyDel = couponInput.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // while typing forward, insert a dash after the 3rd and 7th characters
                if (keyDel < editable.length()) {
                    // Growth past keyDel means text was added, so deleting back to length 3 or 7
                    // appends nothing. The appended dash fires the watcher again, but the length
                    // is then 4 or 8, so no second dash is added. Typing ABCDEFGHI gives
                    // ABC-DEF-GHI.
                    if (editable.length() == 3 || editable.length() == 7) {
                        editable.append("-");
                    }
                }
            }
        });
        applyButton = findViewById(ViewIds.buttonApplyCoupon);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coupon = couponInput.getText().toString();
                // Dashes are removed, so ABC-DEF-GHI becomes ABCDEFGHI with a length of 9; any
                // other length after stripping is rejected with a toast.
                coupon = coupon.replaceAll("-", "");
                if (coupon.length() == 9) {
                    // courseId fills both the test set id and the course id. It is read at click
                    // time, so readCourseId running after setupViews in onCreate still supplies
                    // it.
                    SendApplyCoupon sendApplyCoupon = new SendApplyCoupon();
                    sendApplyCoupon.setApp_package(getPackageName());
                    sendApplyCoupon.setCode("YOUR_APP_CODE");
                    sendApplyCoupon.setCoupon_code(coupon);
                    sendApplyCoupon.setTest_set_id(courseId);
                    sendApplyCoupon.setUser_id(userSession.getUserId());
                    sendApplyCoupon.setCourseId(courseId);
                    verifyCoupon(sendApplyCoupon);
                } else {
                    Toast.makeText(CouponDialogCourse.this, StringRes.invalid_coupon, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_coupon_dialog);
        userSession = new PrefManager(getApplicationContext());

        otpViewModel = ViewModelProviders.of(CouponDialogCourse.this).get(UserInfoViewModel.class);
        // Progress is hidden for every result. The screen finishes with RESULT_OK only on success,
        // and the result's message is shown as a toast either way.
        otpViewModel.getCallBackResult().observe(CouponDialogCourse.this, new Observer<CallBackModel>() {
            @Override
            public void onChanged(CallBackModel callBackModel) {
                hideProgress();
                if (callBackModel.isSuccess()) {
                    hideKeyboard();
                    // An empty intent; the caller learns of success only through the result code.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                Toast.makeText(CouponDialogCourse.this, callBackModel.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });

        setupViews();
        readCourseId();
    }
}
