/*
 * Defines the two results RuleInfoPresenter delivers to its view: a loaded ActiveInfoModel, or an
 * error code with a message. It also ties the presenter's lifecycle to that view type.
 */
package com.belnonia.changka.ui.activity.RuleInfoActivity;

import com.belnonia.changka.model.ActiveInfoModel;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface RuleInfoContract {

    interface RuleInfoView2 extends PresenterView {
        /**
         * 比赛信息
         */
        void queryInfoSuccess(ActiveInfoModel activeInfoModel);

        /**
         * RuleInfoPresenter passes -1 and the exception message when the request fails, or the
         * server's returnCode and message when the response is not a success.
         */
        void queryInfoError(int code, String msg);
    }

    interface RuleInfoPresenterContract extends PresenterLifecycle<RuleInfoView2> {
    }
}
