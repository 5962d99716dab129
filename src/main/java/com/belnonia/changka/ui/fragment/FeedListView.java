package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.PageModel;

public interface FeedListView {
    /**
     * Like results carry the topicId, so the view can find the affected feed item.
     */
    void likeTopicSuccess(int topicId, String errorMessage);

    void unlikeTopicSuccess(int topicId, String errorMessage);

    void changeTopicStatusError(int topicId, String errorMessage);

    void getFriendsFeedListSuccess(PageModel topicPage);

    void getMyFeedListSuccess(PageModel topicPage);

    /**
     * Friends feed and my feed loads share this one error callback.
     */
    void getListError(int errorCode, String errorMessage);

    void deletedFeedSuccess(int topicId);

    void deletedFeedError(int topicId, String errorMessage);
}
