/*
 * Collects the item id, amount, name, purpose and order id from whichever extras the caller sent,
 * taking the first non-blank value of each. It closes with a message if the id or the amount is
 * missing. Otherwise it shows the item and price and offers two paths. pay() hands the order to
 * PaymentGateway and waits for its listener. The coupon button starts CouponDialogCourse for a
 * result, which onActivityResult handles.
 */
package com.braviria.techiapplib.testBraviRia.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.course.CouponDialogCourse;
import com.braviria.techiapplib.models.PaymentDetails;
import com.braviria.techiapplib.util.DateUtil;
import com.braviria.techiapplib.util.PrefManager;

import billing.PaymentGateway;

/**
 * Buys a test set or a course: pays through the payment gateway, or unlocks it with a coupon.
 * Test screens send "TestSetId", "Amount", "TEST_NAME" and "PaymentMsg"; notes screens send
 * "CourseId", "Amount" and "Purpose"; the action "<package>.payment" sends "PaymentDetails".
 */
public class ChoosePayment extends BaseActivity {

    /**
     * This request code tells the coupon screen's result apart from any other result.
     */
    private static final int REQUEST_COUPON = 1;
    private String itemId, amount, itemName, purpose, orderId;
    private PrefManager session;

    /**
     * Returns the first value that has a non-whitespace character, untrimmed, or null when every
     * value is null or blank. For example, ("", " ", "T1") gives "T1".
     */
    private static String firstOf(String... values) {
        for (String value : values) {
            if (value != null && value.trim().length() > 0) return value;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_choose_payment);
        session = new PrefManager(getApplicationContext());
        Intent intent = getIntent();
        PaymentDetails details = (PaymentDetails) intent.getSerializableExtra("PaymentDetails");
        // The test set extra wins over the course extra, which wins over the course in the
        // details.
        itemId = firstOf(intent.getStringExtra("TestSetId"), intent.getStringExtra("CourseId"), details == null ? null : details.getCourseId());
        amount = firstOf(intent.getStringExtra("Amount"), details == null ? null : details.getAmount());
        itemName = firstOf(intent.getStringExtra("TEST_NAME"), details == null ? null : details.getCourseName(), intent.getStringExtra("Purpose"));
        // The purpose falls back to the item name, which may itself have come from "Purpose".
        purpose = firstOf(intent.getStringExtra("Purpose"), itemName);
        // An order id from the details is reused. Otherwise one is built from the current time in
        // the given pattern, two underscores and the item id.
        orderId = firstOf(details == null ? null : details.getOrderId(), DateUtil.formatNow("dd_MMM_yyyy_hh_mm_ss") + "__" + itemId);
        // Only the id and the amount are required. A null name just leaves the item text empty.
        if (itemId == null || amount == null) {
            Toast.makeText(this, StringRes.msg_error_payment_details, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ImageView backButton = findViewById(ViewIds.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(ViewIds.tvPaymentItem)).setText(itemName);
        ((TextView) findViewById(ViewIds.tvPaymentAmount)).setText(getString(StringRes.payment_amount, amount));
        TextView messageView = findViewById(ViewIds.tvPaymentMsg);
        String message = intent.getStringExtra("PaymentMsg");
        // A blank message hides its view, so no empty gap is left.
        if (message != null && message.trim().length() > 0) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        Button payButton = findViewById(ViewIds.btnPayNow);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        Button couponButton = findViewById(ViewIds.btnHaveCoupon);
        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent couponIntent = new Intent(ChoosePayment.this, CouponDialogCourse.class);
                // The coupon screen always gets the item id under "CourseId", even when the item
                // is a test set.
                couponIntent.putExtra("CourseId", itemId);
                startActivityForResult(couponIntent, REQUEST_COUPON);
            }
        });
    }

    /**
     * The purchase itself is recorded by the payment service once it is paid, never here; this
     * screen only reports the gateway's answer.
     */
    private void pay() {
        // The progress is shown before the gateway call and hidden in its listener for both
        // outcomes.
        showProgress();
        PaymentGateway.pay(this, orderId, amount, purpose, session.getUserMobile(), new PaymentGateway.Listener() {
            @Override
            public void onPaymentResult(boolean paid, String orderId) {
                hideProgress();
                // On a failed payment the screen stays open, so the user can try again or use a
                // coupon.
                if (paid) {
                    Toast.makeText(ChoosePayment.this, StringRes.payment_done, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(ChoosePayment.this, StringRes.payment_not_completed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled coupon screen or any other request leaves this screen open.
        super.onActivityResult(requestCode, resultCode, data);
        // A coupon that unlocked the item ends the purchase; the caller re-checks on resume.
        if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
