/*
 * Callbacks for uploading locally stored recordings: listing local records, fetching work info and
 * fetching pre-upload info. Each has an error method taking a code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;

import java.util.ArrayList;
import java.util.List;

public interface LocalRecordUploadView {

    /**
     * Takes a List rather than an ArrayList, holding LocalRecordBean objects from the app's
     * ormlite bean package.
     */
    void getLocalRecordListSuccess(List<LocalRecordBean> recordList);

    void getLocalRecordListError(int errorCode, String errorMessage);

    void getWorkInfoSuccess(WorkInfoModel workInfo);

    void getWorkInfoError(int errorCode, String errorMessage);

    /**
     * Upload info comes as a list of PreUploadInfoModel entries.
     */
    void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> uploadInfoList);

    void getUploadInfoError(int errorCode, String errorMessage);
}
