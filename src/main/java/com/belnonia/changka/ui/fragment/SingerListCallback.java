/*
 * Reports loading the singer list as a SingerListResponseModel, or an error code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.SingerListResponseModel;

public interface SingerListCallback {

    //获取歌手列表
    void getSingerListSuccess(SingerListResponseModel mPageModel);

    void getSingerListError(int errorCode, String errorMessage);
}
