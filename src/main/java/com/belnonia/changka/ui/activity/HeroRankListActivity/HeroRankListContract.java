/*
 * Pairs the rank list view's callbacks with its presenter; the presenter drives the view through
 * these three methods.
 */
package com.belnonia.changka.ui.activity.HeroRankListActivity;

import com.belnonia.changka.ui.mvp.MvpView;

public interface HeroRankListContract {
    interface View2 extends MvpView {
        void refreshComplete();
        void gerError();
        void showFragment(int refid);
    }

    interface Presenter extends com.belnonia.changka.ui.mvp.Presenter<View2> {
    }
}
