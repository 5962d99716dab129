/*
 * Receives a page of rank entries and a single event's details, each with an error callback
 * carrying a code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.SingEventModel;
import com.belnonia.changka.model.SingRankModel;

public interface EventRankView {

    void getRankListSuccess(PageModel<SingRankModel> page);

    void getRankListError(int code, String errMsg);

    void getEventInfoSuccess(SingEventModel singEventModel);

    void getEventInfoError(int code, String errMsg);

}
