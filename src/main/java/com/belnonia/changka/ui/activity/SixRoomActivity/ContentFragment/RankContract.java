/*
 * Declares the callbacks a ranking list view gets when a ranking request succeeds or fails, and
 * the presenter type bound to that view.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment;

import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

public interface RankContract {

    interface RankView extends PresenterView {
        void apiRequestRankDataSuccess();

        void apiRequestRankDataError(int errcode, String msg);
    }

    interface RankPresenterContract extends PresenterLifecycle<RankView> {

    }
}
