/*
 * Declares the order-song dialog's view as two kinds of callback: user actions (close, tab switch,
 * song tap) and success or error results for three requests, namely the song list, the cost and an
 * order. The presenter side adds nothing to the shared lifecycle.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearOrderSongDialogFragment;

import android.view.View;

import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

import java.util.ArrayList;

public interface VGearOrderSongContract {
    interface VGearOrderSongViewContract extends PresenterView {
        void onCloseButtonClick(View view);
        void onTitleButtonClick(boolean isAvailable);
        void onOrderSongButtonClick(int position , ShowSongModel showSongModel);
        void showInfoDialog(VGearLiveOrderSongDialogFragment.showInfoType showInfoType);
        void requestOrderSongListSuccess(String goodsCode, ArrayList<ShowSongModel> songModelArrayList);
        void requestOrderSongListError(int code, String msg);
        void requestCostSuccess(GoodsModel goodsModel);
        void requestCostError(int code, String msg);
        /**
         * The view uses position as the list row to flip after a successful order.
         */
        void requestOrderSongSuccess(int orderCount , int position);
        void requestOrderSongError(int code , String msg);
    }

    interface VGearOrderSongPresenterContract extends PresenterLifecycle<VGearOrderSongViewContract> {

    }
}
