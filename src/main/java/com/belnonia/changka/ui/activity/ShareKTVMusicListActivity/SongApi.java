/*
 * Declares the contract between the list screen and its presenter: the view callbacks the
 * presenter invokes on load results, close and player errors, and a presenter type bound to that
 * view.
 */
package com.belnonia.changka.ui.activity.ShareKTVMusicListActivity;

import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface SongApi {

    interface ShareKtvMusicListView extends PresenterView {
        void onCloseClick();

        void onPlayerError();

        void apiRequestRecordListSuccess();

        void apiRequestRecordListError(int errCode, String desc);
    }

    interface ShareKtvMusicListPresenterContract extends PresenterLifecycle<ShareKtvMusicListView> {
    }
}
