/*
 * Callbacks for publishing a PK: fetching upload info, loading recommended lead vocal works,
 * adding music, creating the PK and publishing the work. Create and publish successes hand back
 * the LocalRecordBean that was used.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.RecommendLeadVocalBaseModel;
import com.belnonia.changka.model.RecommendLeadVocalModel;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;

import java.util.ArrayList;

public interface PkPublishView {
    void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> list);
    void getUploadInfoError(int errorCode, String msg);

    void getRecormmendWorkSucess(RecommendLeadVocalBaseModel<RecommendLeadVocalModel> baseModel);
    void errorGetRecommendWork(int code, String msg);

    //add music
    void sucessAddMusic();
    void errorAddMusic(int code, String msg);

    /**
     * create pk
     */
    void createPKSuccess(String pkId, LocalRecordBean bean);
    /**
     * Unlike the other error callbacks, a failed create also carries the PK id and a work id
     * string.
     */
    void createPKError(int code, String msg, String pkId, String wid);

    //publish pkwork
    void publishMusicSuccess(String pattern, LocalRecordBean bean);
    void publishMusicError(int code, String msg);
}
