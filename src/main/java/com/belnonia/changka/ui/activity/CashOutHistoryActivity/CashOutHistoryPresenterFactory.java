/*
 * Dagger factory for CashOutHistoryPresenter: it builds the presenter from the provided Activity
 * and then runs member injection on it.
 */
package com.belnonia.changka.ui.activity.CashOutHistoryActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CashOutHistoryPresenterFactory implements Factory<CashOutHistoryPresenter> {
  private final MembersInjector<CashOutHistoryPresenter> membersInjector;
  private final Provider<Activity> activityProvider;
  
  /**
   * The asserts only run when assertions are enabled. Otherwise null providers are stored and fail
   * later in createPresenter.
   */
  public CashOutHistoryPresenterFactory(MembersInjector<CashOutHistoryPresenter> membersInjector, Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public CashOutHistoryPresenter get() {  
    return createPresenter();
  }
  
  /**
   * Construction comes before injectMembers, so injected fields are not yet set while the
   * constructor runs.
   */
  public CashOutHistoryPresenter createPresenter() {
    CashOutHistoryPresenter instance = new CashOutHistoryPresenter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static Factory<CashOutHistoryPresenter> create(MembersInjector<CashOutHistoryPresenter> membersInjector, Provider<Activity> activityProvider) {    
    return new CashOutHistoryPresenterFactory(membersInjector, activityProvider);
  }
}
