package com.braviria.techiapplib.course.user_home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

/**
 * Keeps the player's comment pages across configuration changes: each fetchComments() hands out
 * the next page of the chosen video's comments, newest first.
 */
public class CommentsViewModel extends ViewModel {

    private PageProvider pageProvider;

    public void setVideoId(String videoId) {
        // Each call replaces the source, so a new video starts its paging afresh instead of
        // continuing the previous video's pages.
        pageProvider = new CommentsSource(videoId);
    }

    /** The next page, or null before a video is set and after the last page. */
    public LiveData<CommentChange> fetchComments() {
        return pageProvider == null ? null : pageProvider.nextPage();
    }

    interface PageProvider {
        CommentsLiveData nextPage();
    }
}
