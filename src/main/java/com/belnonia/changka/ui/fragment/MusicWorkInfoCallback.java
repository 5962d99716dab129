/*
 * Reports two requests. The music lookup returns a MusicInfoModel with its WorkInfoModel, and the
 * work lookup returns only the WorkInfoModel. Each request also has an error method.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.WorkInfoModel;

public interface MusicWorkInfoCallback {

    //请求成功,获取订唱单，作品信息
    void getMusicInfoSuccess(MusicInfoModel musicInfo, WorkInfoModel workInfo);

    //请求失败
    void getMusicInfoError(int errorCode, String errorMessage);

    //获取作品信息
    void getWorkInfoSuccess(WorkInfoModel workInfo);

    void getWorkInfoError(int errorCode, String errorMessage);
}
