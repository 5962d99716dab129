/*
 * Delivers a page of works and like-status changes, each with an error callback taking a code and
 * message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.PageModel;

public interface MyWorkView {
    void getMyWorkListSuccess(PageModel dataList);

    void getMyWorkError(int errorCode, String errorMessage);

    void changeLikeStatusError(int errorCode, String errorMessage);

    /**
     * The PageType argument tells which list the position refers to.
     */
    void changeLikeStatusSuccess(MyWorkListFragment.PageType type, boolean liked, int position);
}
