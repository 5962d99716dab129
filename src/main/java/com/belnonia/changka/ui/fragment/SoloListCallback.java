/*
 * Reports loading solo works as a list of WorkModel, or an error code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.WorkModel;

import java.util.ArrayList;

public interface SoloListCallback {
    //获取独唱作品信息
    void getSoloListSuccess(ArrayList<WorkModel> mDataSource);

    void getSoloListError(int errorCode, String errorMessage);
}
