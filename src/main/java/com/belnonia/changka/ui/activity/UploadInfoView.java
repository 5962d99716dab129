/*
 * Receives the pre-upload info list, or an error code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.PreUploadInfoModel;

import java.util.ArrayList;

public interface UploadInfoView {

    void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> list);

    void getUploadInfoError(int code, String errMsg);

}
