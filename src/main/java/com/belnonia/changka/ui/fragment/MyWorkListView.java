/*
 * Callbacks for the user's works screen: pages of own works, created choruses and created PK
 * entries, plus work info, music info and like changes. Failures arrive as a numeric code and
 * message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.WorkInfoModel;

public interface MyWorkListView {
    void getMyWorkList(PageModel dataList);

    void getMyCreateChorusList(PageModel chorusPage);

    void getMyCreatePKList(PageModel pkPage);

    /**
     * The only error method covering the three page-list loads above.
     */
    void getListError(int errorCode, String errorMessage);

    void getWorkInfoSuccess(WorkInfoModel workInfo);

    void getWorkInfoError(int errorCode, String errorMessage);

    void changeLikeStatusError(int errorCode, String errorMessage);

    /**
     * Besides position, a MyWorkListFragment.PageType is passed, so this one callback serves like
     * changes on every page type.
     */
    void changeLikeStatusSuccess(MyWorkListFragment.PageType type, boolean liked, int position);

    /**
     * Music and work info arrive together in one call.
     */
    void getMusicInfoSuccess(MusicInfoModel musicInfoModel, WorkInfoModel workInfoModel);

    void getMusicInfoError(int errorCode, String errorMessage);
}
