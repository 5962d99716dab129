/*
 * Pairs the gift dialog's view callbacks, for charge, send and close clicks, with a presenter
 * whose lifecycle is bound to that view type. The send callback carries the chosen gift's index in
 * the full list.
 */
package com.belnonia.changka.ui.fragment.GiftDialogFragment;

import android.view.View;

import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface GiftDialogContract {
    interface View2 extends PresenterView {
        void onChargeButtonClick(View view);

        void onSendButtonClick(View view, int position);

        void onCloseButtonClick(View view);
    }

    interface Presenter extends PresenterLifecycle<View2> {

    }
}
