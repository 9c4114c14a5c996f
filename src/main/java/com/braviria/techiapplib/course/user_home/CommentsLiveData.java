/*
 * Turns a Firestore query into LiveData of CommentChange values. The snapshot listener is
 * registered when the LiveData gains an active observer and removed when it loses them. Each
 * added, modified or removed document in a snapshot becomes a model tagged with its document id
 * and is emitted in turn. After that, the snapshot size decides between two outcomes. Either the
 * end listener is told the list ended and a list_end marker is emitted, or the cursor listener
 * receives the last document so the next page can start after it.
 */
package com.braviria.techiapplib.course.user_home;

import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.models.VideoCommentsModel;
import com.braviria.techiapplib.util.AppUtils;

public class CommentsLiveData extends LiveData<CommentChange> implements EventListener<QuerySnapshot> {

    private Query query;
    private ListenerRegistration registration;
    private CursorListener cursorListener;
    private EndListener endListener;

    CommentsLiveData(Query query, CursorListener cursorListener, EndListener endListener) {
        this.query = query;
        this.cursorListener = cursorListener;
        this.endListener = endListener;


    }


    @Override
    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
        // On a listener error the snapshot is dropped: no change, cursor or end state is reported.
        if (e != null) {
            return;
        }
        // setValue dispatches to active observers right away, so each change in a snapshot with
        // several changes reaches them in order.
        for (DocumentChange documentChange : snapshots.getDocumentChanges()) {
            VideoCommentsModel commentsModel;
            switch (documentChange.getType()) {
                case ADDED: {
                    commentsModel = documentChange.getDocument().toObject(VideoCommentsModel.class);
                    // The document id is taken from the snapshot, not from the document's fields.
                    commentsModel.setDocumentId(documentChange.getDocument().getId());
                    setValue(new CommentChange(commentsModel, StringRes.added));
                    break;
                }
                case MODIFIED: {
                    commentsModel = documentChange.getDocument().toObject(VideoCommentsModel.class);
                    commentsModel.setDocumentId(documentChange.getDocument().getId());
                    setValue(new CommentChange(commentsModel, StringRes.modified));
                    break;
                }
                case REMOVED: {
                    commentsModel = documentChange.getDocument().toObject(VideoCommentsModel.class);
                    commentsModel.setDocumentId(documentChange.getDocument().getId());
                    setValue(new CommentChange(commentsModel, StringRes.removed));
                    break;
                }

            }
        }

        // size() counts all documents now in the result, not just the changes. This check
        // therefore runs again on every later snapshot, including ones holding only edits. For
        // example, with a page size of 10, a result of 7 documents ends the list, while a result
        // of 10 makes the document at index 9 the cursor.
        int size = snapshots.size();


        // A page smaller than the limit means there is nothing more to load
        if (size < AppUtils.commentsPageSize) {
            this.endListener.setEnded(true);
            setValue(new CommentChange(null, StringRes.list_end));
        } else {
            DocumentSnapshot lastSnapshot = snapshots.getDocuments().get(size - 1);
            this.cursorListener.setLastSnapshot(lastSnapshot);
        }
    }

    @Override
    protected void onActive() {
        // Pairs with onInactive, which removes this registration, so the query is listened to only
        // while observed.
        registration = query.addSnapshotListener(this);

    }

    @Override
    protected void onInactive() {
        registration.remove();
    }

    interface CursorListener {
        void setLastSnapshot(DocumentSnapshot lastSnapshot);
    }

    interface EndListener {

        void setEnded(boolean ended);
    }


}
