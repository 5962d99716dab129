/*
 * Reports deleting an ordered song by list position and loading the ordered song list as
 * MusicInfoModel entries, each with an error callback taking a code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.MusicInfoModel;

import java.util.ArrayList;

public interface OrderSongView {
    void deletedOrderSongSuccess(int position);

    void deletedOrderSongError(int errorCode, String message);

    void getOrderSongListSuccess(ArrayList<MusicInfoModel> dataList);

    void getOrderSongListError(int errorCode, String message);
}
