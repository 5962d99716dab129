package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.PkModel;

import java.util.ArrayList;

/**
 * Delivers a list of PkModel entries, or an error code and message.
 */
public interface PkListView {
    void getPKListSuccess(ArrayList<PkModel> modelList);

    void getPKListError(int errorCode, String errorMessage);
}
