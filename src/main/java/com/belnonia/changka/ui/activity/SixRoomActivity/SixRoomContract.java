/*
 * Pairs a six-room view that reacts to the top-bar close click with a presenter lifecycle that
 * adds no methods of its own.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity;

import android.view.View;

import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface SixRoomContract {

    interface SixRoomViewContract extends PresenterView {

        void onCloseButtonClick(View view);

    }

    interface SixRoomPresenterContract extends PresenterLifecycle<SixRoomViewContract> {

    }
}
