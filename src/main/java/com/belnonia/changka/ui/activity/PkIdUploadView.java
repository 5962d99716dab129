/*
 * Receives a PK id with a random flag and work info, or upload info entries; each has an error
 * callback with a code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.WorkInfoModel;

import java.util.ArrayList;

public interface PkIdUploadView {

    void getPkIdSuccess(boolean isRandom, String pkId, WorkInfoModel workInfoModel);

    void getPkIdError(int code, String errMsg);

    void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> list);

    void getUploadInfoError(int code, String errMsg);
}
