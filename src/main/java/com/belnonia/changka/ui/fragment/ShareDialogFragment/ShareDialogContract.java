/*
 * Pairs the share dialog's view callbacks with its presenter, which also gets the lifecycle from
 * PresenterLifecycle.
 */
package com.belnonia.changka.ui.fragment.ShareDialogFragment;

import android.view.View;

import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface ShareDialogContract {
    interface ShareDialogView extends PresenterView {
        void onCloseButtonClick(View v);

        void apiShareSuccess();

        void apiShareError(int resCode ,String msg);
    }

    interface ShareDialogBaseView extends PresenterLifecycle<ShareDialogView> {
        /**
         * Takes any number of views whose clicks should close the dialog.
         */
        void bindCloseClicks(View... views);
    }
}
