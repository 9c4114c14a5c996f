/* Stand-in for Firestore's DocumentReference: one document by path, and its subcollections. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class DocumentReference {
    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(Store.checkPath(path + "/" + collectionPath, true));
    }

    /** Replaces the document with a map or a model object's properties. */
    public Task<Void> set(Object data) {
        return Store.get().write(path, Mapper.encodeDocument(data));
    }

    public Task<Void> delete() {
        return Store.get().write(path, null);
    }

    public Task<DocumentSnapshot> get() {
        Store store = Store.get();
        return store.answer(new DocumentSnapshot(path, store.docs.get(path)));
    }
}
