/*
 * Receives a page of works as an unparameterised PageModel, or an error.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.PageModel;

public interface WorkListView {

    void getWorkListSuccess(PageModel page);

    void getWorkListError(int code, String errMsg);

}
