/*
 * Reports publishing and deleting a comment: publishing yields a WorkCommentModel, deletion an int
 * token, and each failure gives a code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.WorkCommentModel;

public interface CommentPublishView {
    void publishCommentSuccess(WorkCommentModel commentModel);

    void publishCommentError(int errorCode, String errorMessage);

    void deleteCommentSuccess(int token);

    void deleteCommentError(int errorCode, String errorMessage);

}
