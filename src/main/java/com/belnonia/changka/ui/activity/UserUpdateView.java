/*
 * Callbacks for updating the user: the updated ChangKaUserModel, and the upload info list of
 * PreUploadInfoModel items. Each has its own error pair.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.PreUploadInfoModel;

import java.util.ArrayList;

public interface UserUpdateView {
    void userUpdateSuccess(ChangKaUserModel changKaUserModel);
    void userUpdateError(int errCode, String error);

    void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> list);
    void getUploadInfoError(int errCode, String error);
}
