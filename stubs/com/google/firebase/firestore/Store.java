/*
 * Part of the Firestore stand-in (no Firebase counterpart): the documents of one Application by
 * path, and the snapshot listeners, told of each write that touches their collection.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Store {
    final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    boolean offline;

    static Store get() {
        return StandIn.state(Store.class, Store::new);
    }

    /** A collection path has an odd number of segments, a document path an even one; none empty. */
    static String checkPath(String path, boolean collection) {
        String[] segments = path == null ? new String[]{""} : path.split("/", -1);
        boolean valid = (segments.length % 2 == 1) == collection;
        for (String segment : segments) valid &= !segment.isEmpty();
        if (!valid) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document") + " path '" + path + "'");
        }
        return path;
    }

    <T> Task<T> answer(T result) {
        // Offline, a get fails at once here, where Firestore would answer from its local cache.
        return offline ? Tasks.forException(unavailable()) : Tasks.forResult(result);
    }

    private static FirebaseFirestoreException unavailable() {
        return new FirebaseFirestoreException("Failed to reach the store: the network is disabled");
    }

    /** Stores data at path (null deletes) and tells the listeners of its collection. */
    Task<Void> write(String path, Map<String, Object> data) {
        // Offline, a write fails at once here. Firestore would apply it locally, tell the
        // listeners and send it once the network returns.
        if (offline) return Tasks.forException(unavailable());
        if (data == null) docs.remove(path); else docs.put(path, data);
        String collection = path.substring(0, path.lastIndexOf('/'));
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.query.path.equals(collection)) refresh(registration);
        }
        return Tasks.forResult(null);
    }

    ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(query, listener);
        if (offline) {
            // Offline, the listener gets only an error here, where Firestore would deliver cached
            // results marked as coming from cache.
            post(registration, null, unavailable());
        } else {
            registrations.add(registration);
            refresh(registration);
        }
        return registration;
    }

    /** Runs the listener's query again and reports what was added, modified or removed since. */
    private void refresh(Registration registration) {
        List<DocumentSnapshot> now = registration.query.run(this);
        Map<String, DocumentSnapshot> byPath = new LinkedHashMap<>();
        List<DocumentChange> changes = new ArrayList<>();
        for (DocumentSnapshot doc : now) byPath.put(doc.path, doc);
        for (DocumentSnapshot old : registration.last.values()) {
            if (!byPath.containsKey(old.path)) changes.add(new DocumentChange(DocumentChange.Type.REMOVED, old));
        }
        for (DocumentSnapshot doc : now) {
            DocumentSnapshot old = registration.last.get(doc.path);
            if (old == null) changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
            else if (!old.data.equals(doc.data)) changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc));
        }
        boolean first = !registration.reported;
        registration.last = byPath;
        registration.reported = true;
        if (first || !changes.isEmpty()) post(registration, new QuerySnapshot(now, changes), null);
    }

    private void post(Registration registration, QuerySnapshot snapshot, FirebaseFirestoreException error) {
        main.post(() -> {
            if (!registration.removed) registration.listener.onEvent(snapshot, error);
        });
    }

    private final class Registration implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        Map<String, DocumentSnapshot> last = new LinkedHashMap<>();
        boolean reported;
        boolean removed;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        public void remove() {
            removed = true;
            registrations.remove(this);
        }
    }
}
