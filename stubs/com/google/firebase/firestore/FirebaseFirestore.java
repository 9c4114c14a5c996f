/*
 * Stand-in for Cloud Firestore's entry point (firebase-firestore): an in-process document store.
 * Documents are maps kept by path ("users_info/9876543210", "comments/v1/video_comments/id") for
 * the running Application (com.google.firebase.StandIn), so each Robolectric test starts empty.
 * Calls answer at once with gms Tasks, whose listeners run on the main thread; snapshot listeners
 * are called there too. Model objects are stored by their properties (see Mapper).
 * disableNetwork() makes every later call fail with a FirebaseFirestoreException.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(Store.checkPath(collectionPath, true));
    }

    public Task<Void> disableNetwork() {
        // Later calls fail; Firebase serves reads from cache and queues writes.
        Store.get().offline = true;
        return Tasks.forResult(null);
    }
}
