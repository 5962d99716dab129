/*
 * Holds a Dagger members injector for presenters bound to the hero rank view.
 */
package com.belnonia.changka.ui.fragment.HeroRanksFragment;

import com.belnonia.changka.ui.mvp.BasePresenter;

public final class PresenterHolder {
  public dagger.MembersInjector<BasePresenter<HeroRankContract.View2>> provider;
}
