/*
 * Callbacks for a works and music screen: the works list, one work's info, and music info with its
 * work info. Each has an error method taking a code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.WorkInfoModel;

import java.util.ArrayList;

public interface WorksMusicView {
    /**
     * The works list is a raw untyped ArrayList, so implementers must cast its elements.
     */
    void getWorksListSuccess(ArrayList dataList);

    void getWorksListError(int errorCode, String errorMessage);

    void getWorkInfoSuccess(WorkInfoModel workInfo);

    void getWorkInfoError(int errorCode, String errorMessage);

    void getMusicInfoSuccess(MusicInfoModel musicInfoModel, WorkInfoModel workInfoModel);

    void getMusicInfoError(int errorCode, String errorMessage);
}
