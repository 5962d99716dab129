/*
 * Receives upload info entries and the result of posting a feed, each with its own error callback.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.PreUploadInfoModel;

import java.util.ArrayList;

public interface UploadFeedView {

    void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> list);

    void getUploadInfoError(int code, String errMsg);

    void postFeedSuccess();

    void postFeedError(int code, String errMsg);
}
