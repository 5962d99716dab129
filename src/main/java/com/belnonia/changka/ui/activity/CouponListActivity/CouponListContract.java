/*
 * Declares the contract between the coupon list screen and its presenter. The presenter side adds
 * nothing to the shared lifecycle, and the view receives query results with the next base point,
 * and delete outcomes keyed by list position.
 */
package com.belnonia.changka.ui.activity.CouponListActivity;

import com.belnonia.changka.model.CouponNumberModel;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

import java.util.ArrayList;

public interface CouponListContract {

    interface ListPresenterContract extends PresenterLifecycle<CouponListView> {

    }

    interface CouponListView extends PresenterView{
        void queryCouponListSuccess(ArrayList<CouponNumberModel> couponNumberModels, Long queryPoint);
        void queryCouponListError(int errorCode, String errorMessage);
        void requestCouponDeletedSuccess(int position);
        void requestCouponDeletedSuccessError(int errorCode, String errorMessage);
    }
}
