/*
 * Receives the list of ordered songs as ShowSongModel items, or an error code and message when the
 * request fails.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.ShowSongModel;

import java.util.ArrayList;

public interface OrderSongView {

    /**
     * 已点歌曲接口调用
     *
     * @param songList
     */
    void getOrderSongListSuccess(ArrayList<ShowSongModel> songList);
    void getOrderSongListError(int errCode, String error);
}
