/*
 * Contract pairing the cash-out history presenter with its view. The view receives either the
 * response model or an error code and message.
 */
package com.belnonia.changka.ui.activity.CashOutHistoryActivity;

import com.belnonia.changka.model.WithDrawHistoryResponseModel;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

/**
 *  提现记录页面合约
 */

public interface CashOutHistoryContract {

    interface Presenter extends PresenterLifecycle<View2> {
    }

    interface View2 extends PresenterView {

        void queryCashOutHistoryListSuccess(WithDrawHistoryResponseModel withDrawHistoryResponseModel);
        void queryCashOutHistoryListError(int errorCode, String message);

    }

}
