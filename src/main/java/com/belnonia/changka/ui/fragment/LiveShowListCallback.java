/*
 * Reports whether loading a page of show entries succeeded, as a PageModel, or failed with a code
 * and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.BarShowModel;
import com.belnonia.changka.model.PageModel;

public interface LiveShowListCallback {
    //获取热门主播列表
    void getLiveShowListSuccess(PageModel<BarShowModel> mPageModel);

    void getLiveShowListError(int errorCode, String errorMessage);
}
