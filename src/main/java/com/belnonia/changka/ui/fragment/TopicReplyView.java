/*
 * Callbacks for a topic detail and reply screen: loading the topic, replying, loading a reply page
 * and like changes. Most operations have an error method taking a code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.CommentModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.TopicModel;

public interface TopicReplyView {
    /**
     * Like and unlike successes carry no arguments, unlike FeedListView; changLikeStatusError is
     * the only like-related failure method.
     */
    void likeTopicSuccess();

    void unLikeTopicSuccess();

    void queryTopicByIdSuccess(TopicModel topicModel);

    void queryTopicByIdError(int errorCode, String errorMessage);

    /**
     * The reply result is delivered as a CommentModel, despite the parameter name.
     */
    void replyCommentSuccess(CommentModel replyId);

    void replyCommentError(int errorCode, String errorMessage);

    void getTopicReplyListSuccess(PageModel topicModelPageModel);

    void getTopicReplyListError(int errorCode, String errorMessage);

    void changLikeStatusError(int errorCode, String errorMessage);

}
