/*
 * Receives one work's info model, or an error code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.WorkInfoModel;

public interface WorkInfoView {

    void getWorkInfoSuccess(WorkInfoModel workInfoModel);

    void getWorkInfoError(int code, String errMsg);

}
