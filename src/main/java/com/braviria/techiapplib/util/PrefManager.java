/*
 * Wraps one private SharedPreferences file that stores login state, user profile fields, quiz
 * results and remaining times, and cached strings for offline screens. A single Editor created in
 * the constructor is shared by every setter. Each setter writes its change at once, so there is no
 * batching and no required call order. Quiz scores are stored under the bare category id as
 * "p:<score>", while remaining times use a prefixed key; setQuizResult keeps the two in step.
 */
package com.braviria.techiapplib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;

public class PrefManager {

    Context context;
    SharedPreferences prefs;
    /**
     * Reused for every write; because each setter calls apply or commit right after its change, no
     * edit waits on a later call.
     */
    SharedPreferences.Editor editor;


    public PrefManager(Context context) {
        this.context = context;

        prefs = this.context.getSharedPreferences(
                "shoppingoutlet", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The time is saved as a string, and getQuizRemainingTime parses it back; for example catId
     * "12" with 90000 stores "90000" under "QUIZ_REMAINING_TIME_12".
     */
    private void setQuizRemainingTime(String catId, long timeInMillis) {
        editor.putString("QUIZ_REMAINING_TIME_" + catId, String.valueOf(timeInMillis));
        editor.apply();
    }

    private void removeQuizRemainingTime(String catId) {
        editor.remove("QUIZ_REMAINING_TIME_" + catId);
        editor.apply();
    }

    public long getQuizRemainingTime(String catId) {
        // When no time is stored, the default "0" parses to 0.
        return Long.parseLong(prefs.getString("QUIZ_REMAINING_TIME_" + catId, "0"));
    }

    public String getLanguage() {
        // Reads the same key that setLanguage writes; an unset value reads as an empty string.
        return prefs.getString("CART_JSONDATA", "");
    }

    public void setLogin(Boolean _isLogin) {
        editor.putBoolean("IsLogin", _isLogin);
        // commit writes synchronously on the calling thread, unlike the apply calls used
        // elsewhere; its boolean result is not used.
        editor.commit();
    }

    /**
     * A submitted quiz stores both the score and the remaining time. An unsubmitted one removes
     * both keys, after which getQuizResult returns -1 and getQuizRemainingTime returns 0.
     */
    public void setQuizResult(String catId, Boolean isSubmitted, int score, long timeInMillis) {
        if (isSubmitted) {
            editor.putString(catId, "p:" + score);
            editor.apply();

            try {
                setQuizRemainingTime(catId, timeInMillis);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            editor.remove(catId);
            editor.apply();

            removeQuizRemainingTime(catId);
        }
    }

    public int getQuizResult(String catId) {
        // -1 means no parsable score; CatQuizAdapter tests for it to choose between start and
        // resume.
        int score = -1;

        try {
            if (prefs.contains(catId)) {
                // Stored as "p:<score>"
                String res = prefs.getString(catId, "CART_JSONDATA");
                String[] parts = res.split(":");

                // A value without the "p" prefix, such as the "yes" written by setQuizCompleted,
                // leaves the score at -1. "p" with no colon raises an index error and "p:x" raises
                // a parse error; both are caught below and also give -1.
                if (parts[0].equalsIgnoreCase("p") && parts[1] != null) {
                    score = Integer.parseInt(parts[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return score;
    }

    /**
     * Overwrites any stored score for this id with "yes", after which getQuizResult returns -1 for
     * it.
     */
    public void setQuizCompleted(String catId) {
        editor.putString(catId, "yes");
        editor.apply();
    }

    public boolean isFirstTime() {
        // Returns true until setFirstTime stores a value, and again after logout clears the file.
        return prefs.getBoolean("IsFirstTime", true);
    }

    public void setUserEmail(String _UserEMAIL) {
        // Null or blank input is ignored, so any earlier stored value stays; setUserName follows
        // the same rule.
        if (_UserEMAIL != null && !_UserEMAIL.trim().isEmpty()) {
            editor.putString("UserEMAIL", _UserEMAIL);
            editor.apply();
        }
    }

    public boolean isLogin() {
        return prefs.getBoolean("IsLogin", false);
    }

    public void setUserId(String _UserId) {
        editor.putString("UserIDLogin", _UserId);
        editor.apply();
    }

    public boolean isStuckOnUserInfo() {
        return prefs.getBoolean("IsStuckOnUserInfo", false);
    }

    /**
     * Clearing removes every key in this file, including quiz results, the language and the
     * first-time flag, not just login details.
     */
    public void logout() {
        FirebaseAuth.getInstance().signOut();

        editor.clear();
        editor.apply();
    }

    public void setUserMobile(String _UserMobile) {
        editor.putString("UserMobile", _UserMobile);
        editor.apply();
    }

    public void setUserName(String _UserName) {
        if (_UserName != null && !_UserName.trim().isEmpty()) {
            editor.putString("UserName", _UserName);
            editor.apply();
        }
    }

    public void setUserPhotoUrl(String _UserPhotoUrl) {
        editor.putString("UserPhotoUrl", _UserPhotoUrl);
        editor.apply();
    }

    public void setSessionId(String _SessionId) {
        editor.putString("SessionId", _SessionId);
        editor.apply();
    }

    /**
     * A missing email or user id reads as an empty string, while the mobile, name, photo and
     * offline getters return null when unset.
     */
    public String getUserEmail() {
        return prefs.getString("UserEMAIL", "");
    }

    public String getUserId() {
        return prefs.getString("UserIDLogin", "");
    }

    public String getUserMobile() {
        return prefs.getString("UserMobile", null);
    }

    public String getUserName() {
        return prefs.getString("UserName", null);
    }

    public String getUserPhotoUrl() {
        return prefs.getString("UserPhotoUrl", null);
    }


    public void setLanguage(String language) {
        editor.putString("CART_JSONDATA", language);
        editor.apply();
    }

    /**
     * Reports whether a key exists in the file, for example a quiz id holding either "yes" or a
     * score.
     */
    public Boolean hasValue(String key) {
        return prefs.contains(key);
    }

    public void setFirebaseDeviceToken(String deviceToken) {
        editor.putString("FirebaseDeviceToken", deviceToken);
        editor.apply();
    }

    public void setFirstTime(Boolean isFirstTime) {
        editor.putBoolean("IsFirstTime", isFirstTime);
        editor.apply();
    }

    /**
     * The offline setters store whatever string they are given, and their getters return null when
     * nothing is cached.
     */
    public void setOfflineHomeSliders(String offlineHomeSliders) {
        editor.putString("OfflineHomeSliders", offlineHomeSliders);
        editor.apply();
    }

    public String getOfflineHomeSliders() {
        return prefs.getString("OfflineHomeSliders", null);
    }

    public void setOfflineHomeBanners(String offlineHomeBanners) {
        editor.putString("OfflineHomeBannersList", offlineHomeBanners);
        editor.apply();
    }

    public String getOfflineHomeBanners() {
        return prefs.getString("OfflineHomeBannersList", null);
    }

    public void setOfflineSelectionsBanners(String offlineSelectionsBanners) {
        editor.putString("OfflineSelectionsBannersList", offlineSelectionsBanners);
        editor.apply();
    }

    public String getOfflineSelectionsBanners() {
        return prefs.getString("OfflineSelectionsBannersList", null);
    }

    public void setStuckOnUserInfo(Boolean stuckOnUserInfo) {
        editor.putBoolean("IsStuckOnUserInfo", stuckOnUserInfo);
        editor.apply();
    }

    public void setOfflineHomeVideos(String offlineHomeVideos) {
        editor.putString("OfflineHomeVideosList", offlineHomeVideos);
        editor.apply();
    }

    public String getOfflineHomeVideos() {
        return prefs.getString("OfflineHomeVideosList", null);
    }

}
