/*
 * Defines the view callbacks through which the hero rank presenter reports load results and
 * top-user failures, and the presenter type bound to that view.
 */
package com.belnonia.changka.ui.fragment.HeroRanksFragment;

import com.belnonia.changka.ui.mvp.MvpView;
import com.belnonia.changka.ui.item.TopHeroRankItem;

public class HeroRankContract {
    interface View2 extends MvpView {

        void getRankListSuccess();

        void getRankListError();

        void getRichOrPopularityUserError(TopHeroRankItem.ItemType type);
    }

    interface Presenter extends com.belnonia.changka.ui.mvp.Presenter<View2> {

    }
}
