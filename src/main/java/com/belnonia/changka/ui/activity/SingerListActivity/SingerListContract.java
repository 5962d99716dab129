/*
 * Pairs a singer list view, which only needs to hear when a load ends, with a presenter contract
 * that adds nothing to the base.
 */
package com.belnonia.changka.ui.activity.SingerListActivity;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

public interface SingerListContract {
    interface SingerListViewContract extends MvpView {
        void refreshComplete();
    }

    interface SingerListPresenterContract extends Presenter<SingerListViewContract> {


    }
}
