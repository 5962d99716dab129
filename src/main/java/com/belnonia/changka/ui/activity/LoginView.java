/*
 * Callbacks for phone login: sending the SMS code, logging in, where mobileLogin receives the
 * LoginModel, and loading the gift list. Each has a failure method.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.LoginModel;

import java.util.ArrayList;

public interface LoginView {

    void getSMSCodeSuccess();
    void getSMSCodeFail(int errCode, String msg);

    void mobileLogin(LoginModel loginModel);
    void mobileLoginFail(int errCode, String msg);

    void getGiftListSuccess(ArrayList<GoodsModel> goodsList);
    void getGiftListError(int code, String msg);

}
