/*
 * Declares the two sides of the cash-out binding screen: the view callbacks for SMS code and bind
 * results, and a presenter type that adds nothing beyond PresenterLifecycle for that view.
 */
package com.belnonia.changka.ui.fragment.BindCashOutDialogFragment;

import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface BindCashOutContract {

    interface BindCashOutView extends PresenterView {

        void getSMSCodeSuccess();

        void getSMSCodeError(int errorCode, String errorMessage);

        void bindCashOutAccountSuccess();

        void bindCashOutAccountError(int errorCode, String errorMessage);

    }

    interface BindCashOutPresenter extends PresenterLifecycle<BindCashOutView> {

    }

}
