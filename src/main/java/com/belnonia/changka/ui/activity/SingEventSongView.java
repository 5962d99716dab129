/*
 * Receives a list of music models for sing-event songs, or an error code with a message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.MusicInfoModel;

import java.util.ArrayList;

public interface SingEventSongView {

    void getSingEventSongListSuccess(ArrayList<MusicInfoModel> list);

    void getSingEventSongListError(int code, String errMsg);

}
