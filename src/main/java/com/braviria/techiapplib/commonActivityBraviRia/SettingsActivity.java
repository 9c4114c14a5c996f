/*
 * A settings screen that hosts one PreferenceFragment showing the account name and mobile, a
 * login/logout entry and a language choice. The activity and its static nested fragment share the
 * static PrefManager session. Confirming logout, or picking a language, calls
 * AppUtils.restartToSplash so the app starts again with the new session state.
 */
package com.braviria.techiapplib.commonActivityBraviRia;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AlertDialog;

import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.StyleRes;
import com.braviria.techiapplib.XmlRes;
import com.braviria.techiapplib.util.AppUtils;
import com.braviria.techiapplib.util.PrefManager;

public class SettingsActivity extends BaseCompatPreferenceActivity {

    /**
     * Static so the static dialog and the static fragment can reach it; it is set in onCreate
     * before super.onCreate, which may already create a fragment restored from saved state.
     */
    static PrefManager session;

    /**
     * The custom dialog style is used from Lollipop on; older versions get the default dialog
     * theme.
     */
    private static void showLogoutDialog(final Activity activity) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, StyleRes.CustomAlertDialogPopup);
        } else
            builder = new AlertDialog.Builder(activity);

        builder.setTitle(StringRes.logout);
        builder.setMessage(StringRes.logout_msg_confirmation);
        // The session is cleared first, so the restarted app begins with no logged-in user.
        builder.setPositiveButton(StringRes.logout, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                session.logout();
                AppUtils.restartToSplash(activity);
            }
        });
        // The dialog closes on its own when this button is pressed, so the handler needs no code.
        builder.setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        session = new PrefManager(getApplicationContext());
        super.onCreate(savedInstanceState);

        // Runs on every creation, including after recreation, so any restored fragment is replaced
        // by a new one.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(XmlRes.pref_data_sync);

            // Read once when the fragment is created, so the summaries below change only when the
            // screen is built again.
            Boolean isLoggedIn = session.isLogin();

            // Shows the stored user name when logged in, or the no_user_login text otherwise.
            Preference account = findPreference("account_name");
            if (isLoggedIn)
                account.setSummary(session.getUserName());
            else
                account.setSummary(StringRes.no_user_login);

            // The "account_email" entry shows the stored mobile number.
            Preference accountEmail = findPreference("account_email");
            if (isLoggedIn)
                accountEmail.setSummary(session.getUserMobile());
            else
                accountEmail.setSummary(getResources().getString(StringRes.no_user_login));

            //login_logout
            Preference loginLogout = findPreference("login_logout");
            // When logged in, the title and summary stay as defined in the preferences XML.
            if (!isLoggedIn) {
                loginLogout.setTitle(getResources().getString(StringRes.login));
                loginLogout.setSummary(StringRes.click_to_login);
            }
            // Opens the logout confirmation dialog; returning true marks the click as handled.
            loginLogout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showLogoutDialog(getActivity());
                    return true;
                }
            });
            final ListPreference languagePreference = (ListPreference) findPreference("language");
            // The language choice is stored under the key CART_JSONDATA; any stored value other
            // than "hindi" selects index 0.
            boolean isHindi = session.getLanguage().equalsIgnoreCase("hindi");
            languagePreference.setValueIndex(isHindi ? 1 : 0);

            languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new value is compared with the Hindi-script label; a match stores
                    // "hindi" and any other value stores "english".
                    if (newValue.toString().equalsIgnoreCase("हिंदी")) {
                        session.setLanguage("hindi");
                    } else {
                        session.setLanguage("english");
                    }
                    // Returning true lets the ListPreference keep the new value, and the restart
                    // rebuilds the app in the chosen language.
                    AppUtils.restartToSplash(getActivity());
                    return true;
                }
            });
        }
    }
}
