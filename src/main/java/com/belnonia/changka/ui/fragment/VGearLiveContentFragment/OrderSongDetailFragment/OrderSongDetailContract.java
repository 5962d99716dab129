/*
 * Declares the order-song detail screen's two halves: a view that receives the close-button click,
 * and a presenter bound to that view through the shared lifecycle type.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.OrderSongDetailFragment;

import android.view.View;

import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface OrderSongDetailContract {
    interface OrderSongDetailViewContract extends PresenterView {
        void onCloseButtonClick(View btn);
    }

    interface OrderSongDetailPresenterContract extends PresenterLifecycle<OrderSongDetailViewContract> {

    }
}
