/*
 * Callbacks for a chorus work list and for one work's details, each paired with an error method
 * taking a numeric code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;

import java.util.ArrayList;

public interface ChorusWorkView {

    /**
     * listPage is a plain ArrayList here, not a PageModel.
     */
    void getChorusListSuccess(ArrayList<WorkModel> listPage);

    void getChorusListError(int errorCode, String errorMessage);

    void getWorkInfoSuccess(WorkInfoModel workInfo);

    void getWorkInfoError(int errorCode, String errorMessage);
}
