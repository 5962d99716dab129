/*
 * Holds a public, mutable members injector for presenters of the hero rank view.
 */
package com.belnonia.changka.ui.fragment.NewHeroRankFragment;

import com.belnonia.changka.ui.mvp.BasePresenter;

import dagger.MembersInjector;

public final class PresenterHolder {
  public MembersInjector<BasePresenter<NewHeroRankContract.NewHeroRankView>> presenterProvider;

  public PresenterHolder() {}
}
