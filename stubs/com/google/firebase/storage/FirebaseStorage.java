/*
 * Stand-in for Cloud Storage for Firebase (firebase-storage): objects are files under the running
 * app's files folder (firebase-storage/<path>), and an object's download URL is that file's
 * file:// Uri, which Glide and the downloader open like any other.
 */
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
