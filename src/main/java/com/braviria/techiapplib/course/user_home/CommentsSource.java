/*
 * Supplies successive pages of one video's comments, newest first, from its video_comments
 * subcollection. Each nextPage call wraps the current query in a new CommentsLiveData and passes
 * itself as both cursor and end listener. When a page reports its last document, the next call
 * moves the query to start after it. Once a page reports the end, nextPage returns null.
 */
package com.braviria.techiapplib.course.user_home;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.braviria.techiapplib.util.AppUtils;

public class CommentsSource implements CommentsViewModel.PageProvider, CommentsLiveData.CursorListener, CommentsLiveData.EndListener {
   private boolean ended;
    private Query query;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private CollectionReference commentsCollection;
    private DocumentSnapshot lastSnapshot;

    @Override
    public CommentsLiveData nextPage() {

        if (ended) {
            return null;
        }
        // The cursor is applied to the stored query and the result is kept. Calling again before a
        // newer cursor arrives reuses the same last document.
        if (lastSnapshot != null)
        query = query.startAfter(lastSnapshot);
        return new CommentsLiveData(query, this, this);
    }

    CommentsSource(String videoPostId) {
        commentsCollection = this.firestore.collection("comments").document(videoPostId).collection("video_comments");
        // This limit must match the page size CommentsLiveData compares against, or the end of the
        // list would be detected wrongly.
        query = commentsCollection.orderBy("addedDateTimeStamp", Query.Direction.DESCENDING)
                .limit(AppUtils.commentsPageSize);
    }

    @Override
    public void setLastSnapshot(DocumentSnapshot lastSnapshot) {
        // A null snapshot is ignored, so the previous cursor stays.
        if (lastSnapshot != null)
            this.lastSnapshot = lastSnapshot;
    }

    @Override
    public void setEnded(boolean ended) {
        this.ended = ended;
    }
}
