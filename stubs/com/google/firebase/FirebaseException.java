/* Stand-in for Firebase's base exception (firebase-common). */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
