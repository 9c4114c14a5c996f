/*
 * Shows the test categories of one set in a two-column grid and sends a tap either to a payment
 * screen or to a test details popup. onCreate reads the set id, price and payment message from the
 * launching intent. loadCatalog then fills tests from the local cache when offline, or from the
 * server through loadTests, which also rewrites the cache. showTests builds the adapter on first
 * use and afterwards only passes it the current otpVerified flag. Each onResume asks the view
 * model to verify the user's coupon for the set, and the result arrives through the observer
 * registered in onCreate.
 */
package com.braviria.techiapplib.testBraviRia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.api.ApiClient2;
import com.braviria.techiapplib.api.ApiService;
import com.braviria.techiapplib.models.newOtpLoginModel.CallBackModel;
import com.braviria.techiapplib.models.testModel.CatDataTest;
import com.braviria.techiapplib.models.testModel.TestCatModel;
import com.braviria.techiapplib.newOtpLogin.UserInfoViewModel;
import com.braviria.techiapplib.testBraviRia.payment.ChoosePayment;
import com.braviria.techiapplib.testBraviRia.util.TestDbHelper;
import com.braviria.techiapplib.testBraviRia.adapter.CatTestAdapter;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.util.AppUtils2;
import com.braviria.techiapplib.util.GridSpacingItemDecoration;
import com.braviria.techiapplib.util.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatActivity extends BaseActivity {

    RecyclerView recyclerView;
    String setId;
    CatTestAdapter adapter;
    /**
     * Backing list for the adapter; each loadCatalog call recreates it empty, then it is filled
     * from the cache or from the server reply.
     */
    ArrayList<CatDataTest> tests;
    TestDbHelper localCache;
    GridLayoutManager layoutManager;
    PrefManager session;
    String paymentMsg;
    private UserInfoViewModel viewModel;

    private void loadCatalog() {
        tests = new ArrayList<>();
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            // Offline: fall back to the locally cached categories
            tests.addAll(localCache.getTestCategories(setId));
            if (tests != null && !tests.isEmpty()) {
                showTests();
            }
        } else {
            // Online, the cache is not read here; loadTests falls back to it only if the request
            // itself fails.
            loadTests();
        }
    }

    private void loadTests() {
        showProgress();
        ApiService service = ApiClient2.getClient().create(ApiService.class);
        Call<TestCatModel> call = service.getTestCategories(setId);

        call.enqueue(new Callback<TestCatModel>() {
            @Override
            public void onResponse(Call<TestCatModel> call, Response<TestCatModel> response) {
                // Only a 200 reply with a non-empty data list is used; any other reply keeps the
                // grid as it is and shows the error text plus the server's message, if a body came
                // back.
                if (response.code() == 200 && response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                    ArrayList<CatDataTest> received = response.body().getData();
                    if (received != null && !received.isEmpty())
                        localCache.deleteCategoriesForSet(setId);
                    for (CatDataTest catData : received) {
                        // A paid value of -1 hides a category: it is neither shown nor cached. For
                        // example, a reply of three categories where one has paid -1 leaves two in
                        // the grid and two in the cache.
                        if (catData.getPaid() != -1) {
                            tests.add(catData);
                            localCache.saveTestCategory(catData);
                        }
                    }
                    showTests();
                } else {
                    Toast.makeText(CatActivity.this,
                            getString(StringRes.error) + (response.body() != null ? response.body().getMsg() : ""),
                            Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<TestCatModel> call, Throwable throwable) {
            	hideProgress();
                Toast.makeText(CatActivity.this, StringRes.error_load_data, Toast.LENGTH_SHORT).show();
                // As offline, the locally cached categories serve.
                tests.addAll(localCache.getTestCategories(setId));
                showTests();
            }
        });
    }
    /**
     * Price from the PaymentPrice extra; the payment branch of a tap refuses to open while it is
     * null or blank.
     */
    private String paymentPrice=null;
    /**
     * Last coupon verification result; handed to the adapter when it is built and on each later
     * refresh.
     */
    private boolean otpVerified=false;

    private void showTests() {
        if (tests != null && !tests.isEmpty()) {
            // The adapter and grid are set up once; later calls, such as those from the
            // verification observer, only update the adapter's purchased flag, so no second item
            // decoration is added.
            if (adapter == null) {
                adapter = new CatTestAdapter(tests, new CatTestAdapter.CatTestClickListener() {
                    @Override
                    public void onTestClick(CatDataTest catData, Boolean isPurchased) {
                        if (!session.isLogin()) {
                            Toast.makeText(CatActivity.this, getString(StringRes.msg_user_no_login), Toast.LENGTH_SHORT).show();
                            AppUtils.openLoginFromActivity(CatActivity.this);
                        } else {
                            Intent intent;
                            // Both branches share one final putExtra: the payment branch sends
                            // PaymentMsg with the set's payment message, and the popup branch
                            // sends TEST_NAME with the category title.
                            String extraKey = "TEST_NAME";
                            String extraVale = "";
                            if (isPurchased) {
                                // Opens the payment screen, which needs a price
                                if(paymentPrice==null|| paymentPrice.trim().length()<=0){
                                    Toast.makeText(CatActivity.this, StringRes.msg_error_payment_details, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                intent = new Intent(CatActivity.this, ChoosePayment.class);
                                intent.putExtra("TestSetId", String.valueOf(catData.getSetsId()));
                                intent.putExtra("Amount", paymentPrice);
                                intent.putExtra("TEST_NAME", catData.getTitle());
                                extraKey = "PaymentMsg";
                                extraVale = paymentMsg;
                            } else {
                                // The popup gets the category id, its time in minutes and the HTML
                                // popup message.
                                intent = new Intent(CatActivity.this, PopupActivityTestDetails.class);
                                intent.putExtra("CatId", String.valueOf(catData.getId()));
                                intent.putExtra("Time", catData.getTime());
                                intent.putExtra("PopupMsg", catData.getMsgPopup());
                                extraVale = catData.getTitle();
                            }
                            intent.putExtra(extraKey, extraVale);
                            startActivity(intent);
                        }
                    }
                },otpVerified);
                recyclerView.setNestedScrollingEnabled(false);
                layoutManager = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, AppUtils2.dpToPx(10), true));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }else {
                adapter.setPurchased(otpVerified);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_cat_test);
        // The observer is bound to this activity's lifecycle, so it only receives results while
        // the activity is active.
        viewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        viewModel.getCallBackResult().observe(this, new Observer<CallBackModel>() {
            @Override
            public void onChanged(CallBackModel callBackModel) {
                // A failed verification clears otpVerified but does not refresh the grid; a
                // success refreshes it through showTests.
                otpVerified=callBackModel.isSuccess();
                if (otpVerified){
                    showTests();
                }
            }
        });
        paymentMsg = getIntent().getStringExtra("PaymentMsg");
        paymentPrice = getIntent().getStringExtra("PaymentPrice");
        session = new PrefManager(getApplicationContext());

        ImageView backButton = (findViewById(ViewIds.image_back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cache helper must exist before loadCatalog runs, because both the offline path and
        // the reply handlers use it.
        localCache = new TestDbHelper(getApplicationContext());
        recyclerView = (findViewById(ViewIds.recycleview));
        setId = getIntent().getStringExtra("SetID");

        if (setId != null) {
            loadCatalog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-check the user's status for this set (a signed-out user or a screen without a set
        // has nothing to check)
        if (session.getUserMobile() != null && setId != null)
            viewModel.verifyUserCoupon(session.getUserMobile(),setId);
        // Drops the question map that the details popup leaves in AppUtils for the test screen.
        if (AppUtils.questionsByCategory != null)
            AppUtils.questionsByCategory = null;
    }
}
