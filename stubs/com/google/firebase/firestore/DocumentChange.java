/* Stand-in for Firestore's DocumentChange: one document added to, modified in or removed from a query. */
package com.google.firebase.firestore;

public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final DocumentSnapshot document;

    DocumentChange(Type type, DocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /** For REMOVED, the document as it was last seen. */
    public DocumentSnapshot getDocument() {
        return document;
    }
}
