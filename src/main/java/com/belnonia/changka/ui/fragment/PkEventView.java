/*
 * Callbacks for a PK event screen: event info delivered as a WorkModel and the list of active PK
 * users. Each has an error method taking a code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.PkActiveUserModel;
import com.belnonia.changka.model.WorkModel;

import java.util.ArrayList;

public interface PkEventView {
    void getPkEventInfoSuccess(WorkModel workModel);

    void getPkEventInfoError(int errorCode, String errorMessage);

    void getPkUserListSuccess(ArrayList<PkActiveUserModel> dataList);

    void getPkUserListError(int errorCode, String errorMessage);
}
