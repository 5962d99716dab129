package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.PageModel;

public interface FeedListView {
    /**
     * Like results carry the list position, so the view can find the affected feed item.
     */
    void likeTopicSuccess(int position, String topicId);

    void unlikeTopicSuccess(int position, String topicId);

    void changeTopicStatusError(int errorCode, String errorMessage);

    void getFriendsFeedListSuccess(PageModel topicPage);

    void getMyFeedListSuccess(PageModel topicPage);

    /**
     * Friends feed and my feed loads share this one error callback.
     */
    void getListError(int errorCode, String errorMessage);

    void deletedFeedSuccess(int position);

    void deletedFeedError(int errorCode, String errorMessage);
}
