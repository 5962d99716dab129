package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.WorkCommentModel;

public interface CommentPublishView {
    void publishCommentSuccess(WorkCommentModel commentModel);

    void publishCommentError(int errorCode, String errorMessage);

    void deleteCommentSuccess(int commentId);

    /**
     * A failed delete reports the commentId, not an error code, to identify the comment.
     */
    void deleteCommentError(int commentId, String errorMessage);

}
