package com.belnonia.changka.ui.activity.CouponDetailActivity;

import com.belnonia.changka.model.CouponDetailResponseModel;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

/**
 *  優惠券詳情頁面合約
 */

public interface CouponDetailContract {

    interface Presenter extends PresenterLifecycle<View2> {
    }

    /**
     * Results are delivered on the main thread. Errors carry the server returnCode, or -1 for a
     * failed request.
     */
    interface View2 extends PresenterView {

        void queryCouponDetailSuccess(CouponDetailResponseModel couponDetailResponseModel);
        void queryCouponDetailError(int errCode, String errorMsg);

    }

}
