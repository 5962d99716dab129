package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.MusicInfoModel;

import java.util.ArrayList;

public interface OrderSongView {
    void deletedOrderSongSuccess(int id);

    /**
     * Errors carry the order id instead of an error code, so the view knows which deletion failed.
     */
    void deletedOrderSongError(int orderId, String message);

    void getOrderSongListSuccess(ArrayList<MusicInfoModel> dataList);

    void getOrderSongListError(int errorCode, String message);
}
