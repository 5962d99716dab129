/*
 * Reports the results of three requests: loading settings, changing search status, and logging
 * out. Each has a success method and an error method, and every error method carries an int code
 * and a message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.AppSettingResponseModel;

public interface AppSettingCallback {
    //获取设置/搜索权限选项
    void getAppSettingSuccess(AppSettingResponseModel responseModel);

    void getAppSettingError(int errorCode, String errorMessage);

    void changeSearchStatusSuccess(boolean searchStatus, boolean startSearchingPeople);

    /**
     * The error method echoes the same two flags as the success method, so the implementer knows
     * which requested change failed.
     */
    void changeSearchStatusError(int errorCode, String errorMessage, boolean searchStatus, boolean startSearchingPeople);

    void logoutSuccess();

    void logoutError(int errorCode, String errorMessage);
}
