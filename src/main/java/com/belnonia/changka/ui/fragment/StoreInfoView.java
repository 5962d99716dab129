/*
 * Delivers a list of StoreModel entries, or an error code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.StoreModel;

import java.util.ArrayList;

public interface StoreInfoView {
    void getStoreInfoSuccess(ArrayList<StoreModel> list);

    void getStoreInfoError(int errorCode, String errorMessage);
}
