/*
 * Reports loading a page of recent audience entries, wrapped in a PageResponseModel, or the error
 * code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.RecentAudienceModel;

public interface RecentAudienceCallback {
    //加载最近观众数据成功
    void getRecentAudienceListSuccess(PageResponseModel<RecentAudienceModel> mDataSource);

    void getRecentAudienceListError(int errorCode, String errorMessage);
}
