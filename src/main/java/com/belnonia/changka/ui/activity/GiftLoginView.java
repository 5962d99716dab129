/*
 * Reports a gift goods list and the outcome of a third-party login; both login outcomes receive
 * the integer login type.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.LoginModel;

import java.util.ArrayList;

public interface GiftLoginView {

    void getGiftListSuccess(ArrayList<GoodsModel> list);

    void getGiftListError(int code, String errMsg);

    void thirdPartyLoginSuccess(int loginType, LoginModel loginModel);

    void thirdPartyLoginFail(int loginType, String errMsg);

}
