/*
 * Stand-in for Firebase Authentication (firebase-auth), a sign-in service: phone numbers are
 * verified with the code PhoneAuthProvider "sent"; the signed-in user (uid and phone number) is kept
 * in the app's private preferences file "firebase_auth" until signOut(), each number keeping its uid.
 */
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIn;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return StandIn.context().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        String phone = prefs().getString("phone", null);
        return phone == null ? null : new FirebaseUser(prefs().getString("uid:" + phone, null), phone);
    }

    /** Succeeds only with the code last sent for the credential's verification id. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phone = PhoneAuthProvider.phoneFor(credential);
        if (phone == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The SMS verification code is invalid."));
        }
        String uid = prefs().getString("uid:" + phone, UUID.randomUUID().toString().replace("-", ""));
        prefs().edit().putString("uid:" + phone, uid).putString("phone", phone).apply();
        // The task is already complete when returned; Firebase signs in asynchronously.
        return Tasks.forResult(new AuthResult(getCurrentUser()));
    }

    public void signOut() {
        prefs().edit().remove("phone").apply();
    }
}
