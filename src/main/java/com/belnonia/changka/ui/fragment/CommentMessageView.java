/*
 * Receives a loaded list of comment messages or, on failure, an error code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.CommentMessageModel;

import java.util.ArrayList;

public interface CommentMessageView {

    /**
     * pageModel is an ArrayList, not a PageModel.
     */
    void getCommentMessageListSuccess(ArrayList<CommentMessageModel> pageModel);

    void getCommentMessageListError(int errorCode, String errorMessage);
}
