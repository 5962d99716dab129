/*
 * Reports a search that yields a list of MusicInfoModel on success, or an error code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.MusicInfoModel;

import java.util.ArrayList;

public interface SearchResultCallback {
    //获取搜索结果-成功和失败
    public void getSearchResultSuccess(ArrayList<MusicInfoModel> mDataSource);

    public void getSearchResultError(int errorCode, String errorMessage);
}
