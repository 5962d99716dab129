/*
 * Callbacks for four requests: store info, upload info, KTV upload and payment info. Each has a
 * success and an error method, and KTV upload success returns an event id and a recommend flag.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.StoreModel;

import java.util.ArrayList;

public interface StoreUploadView {

    void getStoreInfoSuccess(ArrayList<StoreModel> list);

    void getStoreInfoError(int code, String errMsg);

    void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> infoList);

    void getUploadInfoError(int code, String errMsg);

    void uploadKTVSuccess(String eventId, boolean isRecommend);

    void uploadKTVError(int code, String errMsg);

    void generatePayInfoSuccess(String payInfo);

    void generatePayInfoError(int code, String errMsg);
}
