/*
 * Reports the two steps of binding a phone: requesting a verification code, then submitting it,
 * which returns the user model on success.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.ChangKaUserModel;

public interface BindPhoneCallback {

    //获取验证码
    void getVerifyCodeSuccess();

    void getVerifyCodeError(int errorCode, String errorMessage);

    //提交绑定手机和验证码
    void bindPhoneSuccess(ChangKaUserModel changKaUserModel);

    void bindPhoneError(int errorCode, String errorMessage);

}
