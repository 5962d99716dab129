/*
 * Delivers a page of user feeds and like-status changes, each with an error callback taking a
 * numeric code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.PageModel;

public interface FeedLikeView {
    void getUserFeedsListSuccess(PageModel dataList);

    void getUserFeedsListError(int errorCode, String errorMessage);

    /**
     * like is the resulting state and position the list entry it applies to.
     */
    void changLikeFeedStatusSuccess(boolean like, int position);

    void changLikeFeedStatusError(int errorCode, String errorMessage);

}
