/*
 * Declares what the withdrawal confirmation view is told: the remaining ticket count on success,
 * or an error code and message.
 */
package com.belnonia.changka.ui.fragment.CashOutCheckInfoDialogFragment;

import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface CashOutCheckInfoContract {

    interface CashOutView extends PresenterView {
        /**
         * 请求提现成功
         * @param ticketRemain 剩余票数
         */
        void requestCashOutSuccess(int ticketRemain);

        /**
         * 请求提现失败
         * @param code  错误代码
         * @param errorMsg  错误描述
         */
        void requestCashOutError(int code, String errorMsg);
    }

    /**
     * Adds nothing to the lifecycle contract; the request call is declared on the presenter class
     * itself.
     */
    interface CashOutPresenterContract extends PresenterLifecycle<CashOutView> {

    }

}
