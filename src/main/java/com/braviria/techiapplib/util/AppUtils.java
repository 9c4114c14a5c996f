/*
 * Static helpers shared across screens: they launch screens, check connectivity, validate email
 * text and hold process-wide fields. Screens are reached either by an explicit class or by an
 * implicit action made of the app's package name plus a suffix. The implicit action resolves only
 * if some activity declares it. Each launcher catches any exception, such as no matching activity,
 * and shows a short toast instead.
 */
package com.braviria.techiapplib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.home.HomeNewActivity;
import com.braviria.techiapplib.models.PaymentDetails;
import com.braviria.techiapplib.models.paymentGatway.PaymentDetailsFirebase;
import com.braviria.techiapplib.models.testModel.QueDataTest;
import com.braviria.techiapplib.newOtpLogin.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AppUtils {

    public static int commentsPageSize = 15;
    /**
     * Static holders shared by every caller in the process. They stay null until other code
     * assigns them, and they are lost when the process ends.
     */
    public static ArrayList<PaymentDetailsFirebase> paymentDetails;
    public static HashMap<Integer,ArrayList<QueDataTest>> questionsByCategory;

    /**
     * Open About page
     */
    public static void openAbout(Activity activity) {
        try {
            // For package p the action is p + ".about". startActivity throws if no activity
            // declares that action, and the catch turns that into a toast.
            Intent intent = new Intent(activity.getPackageName() + ".about");
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(StringRes.error_load_genric), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Open Payment page
     */
    public static void openPayment(Activity activity, PaymentDetails paymentDetails) {
        try {
            Intent intent = new Intent(activity.getPackageName() + ".payment");
            // Sent under the key "PaymentDetails"; the receiving screen must read the extra with
            // that same key.
            intent.putExtra("PaymentDetails", paymentDetails);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(StringRes.error_load_genric), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isNetworkAvailable(final Context context) {
        // getActiveNetworkInfo returns null when no network is active, so the null check makes
        // that case false instead of throwing.
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Check valid email address
     */
    public final static boolean isValidEmail(CharSequence target) {
        // Null or empty text is rejected before the pattern is tried.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static void restartApp(Activity activity) {
        try {
            Intent i = new Intent(activity, HomeNewActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the current task, so home becomes the only
            // screen and back cannot return here. finish also ends the calling activity.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            activity.finish();
        } catch (Exception e) {
            Toast.makeText(activity, StringRes.error_restart_app, Toast.LENGTH_SHORT).show();
        }
    }
    public static void openLogin(Activity activity) {
        try {
            Intent i = new Intent(activity, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            activity.finish();
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(StringRes.error_load_login_page), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Open Login from other activity
     */
    public static void openLoginFromActivity(Activity activity) {
        try {
            // No clearing flags are set here, so the caller stays below the login screen. The
            // boolean extra is set for the login screen to read.
            Intent intent = new Intent(activity.getPackageName() + ".login");
            intent.putExtra("isFromOtherActivity",true);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, StringRes.error_load_login_page, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Restart to splash screen
     */
    public static void restartToSplash(Activity activity) {
        try {
            // Uses the same clearing flags as restartApp, but reaches its target through the
            // ".splash" action.
            Intent i = new Intent(activity.getPackageName() + ".splash");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            activity.finish();
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(StringRes.error_restart_app), Toast.LENGTH_SHORT).show();
        }
    }
}
