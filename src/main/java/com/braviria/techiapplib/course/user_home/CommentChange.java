/*
 * Pairs a comment with a change-type code, so one LiveData value can report an add, edit, removal
 * or list end.
 */
package com.braviria.techiapplib.course.user_home;

import com.braviria.techiapplib.models.VideoCommentsModel;

public class CommentChange {
    VideoCommentsModel comment;

    CommentChange(VideoCommentsModel comment, int changeType) {
        this.comment = comment;
        this.changeType = changeType;
    }

    int changeType;
}
