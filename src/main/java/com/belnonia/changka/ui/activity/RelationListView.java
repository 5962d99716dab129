/*
 * Callbacks for a paged relation list and for changing like status. A status success reports the
 * uid that changed and its new status value.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.RelationModel;

/**
 * 获取好友列表接口
 */

public interface RelationListView {
    void getListSuccess(PageResponseModel<RelationModel> listModel);
    void getListError(int code, String errorMsg);

    void changeLikeStatusSuccess(String uid, int status);
    void changeLikeStatusError(int code, String errorMsg);
}
