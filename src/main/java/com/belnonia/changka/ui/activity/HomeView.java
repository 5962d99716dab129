/*
 * Callbacks for three home screen requests: the user info as a LoginModel, the gift list of
 * GoodsModel items, and the app version check. Each request has a matching failure method that
 * takes a code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.model.ResponseVersionInfoModel;

import java.util.ArrayList;

public interface HomeView {
	void getUserInfoSuccess(LoginModel info);
	void getUserInfoFail(int errCode, String msg);

    void getGiftListSuccess(ArrayList<GoodsModel> giftLiveModel);
    void getGiftListError(int code, String msg);

    /**
     * 检测更新接口
     * @param versionInfo
     */
    void getAppVerSuccess(ResponseVersionInfoModel versionInfo);
    void getAppVerError(int code, String msg);
}
