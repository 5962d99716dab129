/*
 * Pairs the sign-up screen with its presenter: the presenter side adds nothing to its lifecycle
 * base, and the view side receives the sign-up result as a success or an error callback.
 */
package com.belnonia.changka.ui.activity.SignInfoActivity;

import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface SignInfoContract {

    interface PresenterContract extends PresenterLifecycle<ViewContract> {
    }

    interface ViewContract extends PresenterView {

        void querySignUpError(int errCode, String errMsg);

        void querySignUpSuccess();
    }
}
