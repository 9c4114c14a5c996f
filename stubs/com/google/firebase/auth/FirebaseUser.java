/* Stand-in for Auth's FirebaseUser: the signed-in user's uid and phone number. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** Nothing about a user changes on the service's side, so there is nothing to fetch. */
    public Task<Void> reload() {
        return Tasks.forResult(null);
    }
}
