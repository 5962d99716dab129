/*
 * Generic list callback: a raw untyped ArrayList on success, or an error code and message.
 */
package com.belnonia.changka.ui.fragment;

import java.util.ArrayList;

public interface DataListView {
    void getDataList(ArrayList list);

    void getDataListError(int errorCode, String errorMessage);
}
