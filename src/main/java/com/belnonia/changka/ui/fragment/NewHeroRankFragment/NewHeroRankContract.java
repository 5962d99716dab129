/*
 * Pairs the hero rank view, which is told when a refresh ends or a load fails, with its presenter
 * interface.
 */
package com.belnonia.changka.ui.fragment.NewHeroRankFragment;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.mvp.Presenter;

public class NewHeroRankContract {
    interface NewHeroRankView extends MvpView {
        void refreshComplete();

        void getError();
    }

    interface NewHeroRankPresenter extends Presenter<NewHeroRankView> {

    }
}
