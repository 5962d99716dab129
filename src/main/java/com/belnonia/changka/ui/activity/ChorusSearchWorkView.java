/*
 * Callbacks for chorus work lists, search results, music info and work info. Each failure reports
 * an integer code and an error message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;

public interface ChorusSearchWorkView {

    void getChorusListSuccess(PageModel<WorkModel> page);

    void getChorusListError(int code, String errMsg);

    /**
     * On success, both the music model and the work model arrive together in a single call.
     */
    void getMusicInfoSuccess(MusicInfoModel musicInfoModel, WorkInfoModel workInfoModel);

    void getMusicInfoError(int code, String errMsg);

    void getSearchListSuccess(PageModel<WorkModel> page);

    void getWorkInfoSuccess(WorkInfoModel workInfoModel);

    void getWorkInfoError(int code, String errMsg);

}
