/*
 * Callbacks for the work rank list: one page of WorkModel items, then, for a chosen work, its
 * WorkInfoModel and its MusicInfoModel. The music success also receives a WorkInfoModel. Each step
 * has an error pair with a code and message.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;

public interface WorkRankView {
    void getHeroRankListSuccess(PageModel<WorkModel> pageModel);
    void getHeroRankListError(int errCode, String error);

    void getWorkInfoSuccess(WorkInfoModel workInfoModel);
    void getWorkInfoError(int errCode, String error);

    void getMusicInfoSuccess(MusicInfoModel musicInfoModel, WorkInfoModel workInfoModel);
    void getMusicInfoError(int errCode, String error);
}
