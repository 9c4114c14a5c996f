/*
 * Stand-in for Firestore's Query over one collection: equality filters, ordering (documents
 * without an ordered field are left out; ties go by document id), a cursor and a limit.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String path;
    private final List<Object[]> filters;
    private final List<Object[]> orders;
    private final long limit;
    private final DocumentSnapshot after;

    Query(String path) {
        this(path, Collections.emptyList(), Collections.emptyList(), -1, null);
    }

    private Query(String path, List<Object[]> filters, List<Object[]> orders, long limit, DocumentSnapshot after) {
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.after = after;
    }

    private static List<Object[]> plus(List<Object[]> list, Object... item) {
        List<Object[]> copy = new ArrayList<>(list);
        copy.add(item);
        return copy;
    }

    public Query whereEqualTo(String field, Object value) {
        return new Query(path, plus(filters, field, Mapper.encode(value)), orders, limit, after);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(path, filters, plus(orders, field, direction), limit, after);
    }

    public Query limit(long limit) {
        return new Query(path, filters, orders, limit, after);
    }

    /** Starts after this document's place in the order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        // Firestore's startAfter throws IllegalArgumentException for a snapshot of a document that
        // does not exist. Here that cursor is kept and then ignored by run.
        return new Query(path, filters, orders, limit, snapshot);
    }

    public Task<QuerySnapshot> get() {
        Store store = Store.get();
        List<DocumentSnapshot> docs = run(store);
        List<DocumentChange> changes = new ArrayList<>();
        for (DocumentSnapshot doc : docs) changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
        return store.answer(new QuerySnapshot(docs, changes));
    }

    /** Calls the listener with the current results, then with each change to them. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return Store.get().listen(this, listener);
    }

    List<DocumentSnapshot> run(Store store) {
        List<DocumentSnapshot> out = new ArrayList<>();
        String prefix = path + "/";
        for (Map.Entry<String, Map<String, Object>> entry : store.docs.tailMap(prefix).entrySet()) {
            String docPath = entry.getKey();
            if (!docPath.startsWith(prefix)) break;
            if (docPath.indexOf('/', prefix.length()) < 0 && matches(entry.getValue())) {
                out.add(new DocumentSnapshot(docPath, entry.getValue()));
            }
        }
        Collections.sort(out, this::compare);
        if (after != null && after.data != null) out.removeIf(doc -> compare(doc, after) <= 0);
        return limit >= 0 && out.size() > limit ? new ArrayList<>(out.subList(0, (int) limit)) : out;
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] filter : filters) {
            if (!data.containsKey(filter[0]) || !Mapper.same(data.get(filter[0]), filter[1])) return false;
        }
        for (Object[] order : orders) {
            if (!data.containsKey(order[0])) return false;
        }
        return true;
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        boolean descending = false;
        for (Object[] order : orders) {
            descending = order[1] == Direction.DESCENDING;
            int c = Mapper.compare(a.data.get(order[0]), b.data.get(order[0]));
            if (c != 0) return descending ? -c : c;
        }
        int c = a.getId().compareTo(b.getId());
        return descending ? -c : c;
    }
}
