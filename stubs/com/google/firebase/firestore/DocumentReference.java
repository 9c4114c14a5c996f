/* Stand-in for Firestore's DocumentReference: one document by path, and its subcollections. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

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

    /** Sets the named fields of the document, keeping its others; fails when there is no document. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Store store = Store.get();
        Map<String, Object> data = store.docs.get(path);
        if (data == null) return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        Map<String, Object> updated = new LinkedHashMap<>(data);
        // A dotted name stays one key here; Firebase's update reads it as a nested field path.
        updated.put(field, Mapper.encode(value));
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            updated.put((String) moreFieldsAndValues[i], Mapper.encode(moreFieldsAndValues[i + 1]));
        }
        return store.write(path, updated);
    }

    public Task<Void> delete() {
        return Store.get().write(path, null);
    }

    public Task<DocumentSnapshot> get() {
        Store store = Store.get();
        return store.answer(new DocumentSnapshot(path, store.docs.get(path)));
    }
}
