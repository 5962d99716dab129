/*
 * Callbacks for the live show screen: a list of show dates as strings, and one page of
 * BarShowModel shows. Each request has an error pair.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.BarShowModel;
import com.belnonia.changka.model.PageModel;

import java.util.ArrayList;

public interface LiveShowView {
    void getShowDateListSuccess(ArrayList<String> dateList);
    void getShowDateListError(int errorCode, String msg);

    void getLiveShowListSuccess(PageModel<BarShowModel> pageModel);
    void getLiveShowListError(int errorCode, String msg);
}
