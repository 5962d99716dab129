/*
 * Receives one page of sing-event models, or an error code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.SingActiveModel;

public interface EventListView {

    void getEventListSuccess(PageModel<SingActiveModel> page);

    void getEventListError(int code, String errMsg);

}
