/*
 * Callbacks for a chorus list, a single work's details and music info. Each has a success method
 * and an error method taking a numeric code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;

public interface ChorusMusicInfoView {
    /**
     * The chorus list arrives as a PageModel of WorkModel entries here, whereas ChorusWorkView
     * takes a plain ArrayList.
     */
    void getChorusListSuccess(PageModel<WorkModel> listPage);

    void getChorusListError(int errorCode, String errorMessage);

    void getWorkInfoSuccess(WorkInfoModel workInfo);

    void getWorkInfoError(int errorCode, String errorMessage);

    /**
     * Music info and work info arrive together in one call rather than as two separate callbacks.
     */
    void getMusicInfoSuccess(MusicInfoModel musicInfoModel, WorkInfoModel workInfoModel);

    void getMusicInfoError(int errorCode, String errorMessage);

}
