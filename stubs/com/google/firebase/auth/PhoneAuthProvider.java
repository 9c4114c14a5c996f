/*
 * Stand-in for Auth's PhoneAuthProvider, a sign-in service: verifyPhoneNumber "sends" a new
 * 6-digit code (no SMS): it keeps the code with a new verification id, logs it under the tag
 * "PhoneAuthProvider" and answers onCodeSent on the main thread. A number not in +<country><number>
 * form gets onVerificationFailed. getSentCode is the stand-in's own: where a test reads the code.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.firebase.StandIn;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom random = new SecureRandom();

    /** Codes sent for the running Application: by verification id {phone, code}, and by phone. */
    private static final class Sent {
        final Map<String, String[]> byVerificationId = new HashMap<>();
        final Map<String, String> codeByPhone = new HashMap<>();
    }

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    private static Sent sent() {
        return StandIn.state(Sent.class, Sent::new);
    }

    /**
     * Timeout, unit and activity are ignored, and onVerificationCompleted is never called;
     * Firebase may call it on instant verification or auto-retrieval.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect: " + phoneNumber)));
            return;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        String verificationId = UUID.randomUUID().toString();
        sent().byVerificationId.put(verificationId, new String[]{phoneNumber, code});
        sent().codeByPhone.put(phoneNumber, code);
        Log.i(TAG, "Verification code for " + phoneNumber + ": " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** Sends again: a new code with a new verification id. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        // The token is ignored: every call already sends a new code.
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The stand-in's own: the last code sent to this number, or null. */
    public static String getSentCode(String phoneNumber) {
        return sent().codeByPhone.get(phoneNumber);
    }

    /** The phone number the credential proves, or null when its code is not the one sent. */
    static String phoneFor(PhoneAuthCredential credential) {
        String[] sentTo = sent().byVerificationId.get(credential.verificationId);
        return sentTo != null && sentTo[1].equals(credential.smsCode) ? sentTo[0] : null;
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
