/*
 * Receives the singer type list, or an error code and message on failure.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.SingerTypeModel;

import java.util.ArrayList;

public interface SingerListView {

    void getSingerListSuccess(ArrayList<SingerTypeModel> list);

    void getSingerListError(int code, String errMsg);
}
