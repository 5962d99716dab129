/*
 * Dagger factory for CouponDetailPresenter: it creates the presenter from the provided Activity
 * and then applies member injection.
 */
package com.belnonia.changka.ui.activity.CouponDetailActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CouponDetailPresenterFactory implements Factory<CouponDetailPresenter> {
  private final MembersInjector<CouponDetailPresenter> membersInjector;
  private final Provider<Activity> activityProvider;
  
  /**
   * The null checks run only when assertions are enabled. Otherwise a null provider fails later,
   * in createPresenter.
   */
  public CouponDetailPresenterFactory(MembersInjector<CouponDetailPresenter> membersInjector, Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public CouponDetailPresenter get() {  
    return createPresenter();
  }
  
  /**
   * The presenter is constructed first and injected second, so injected members are unset during
   * construction.
   */
  public CouponDetailPresenter createPresenter() {
    CouponDetailPresenter instance = new CouponDetailPresenter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static Factory<CouponDetailPresenter> create(MembersInjector<CouponDetailPresenter> membersInjector, Provider<Activity> activityProvider) {    
    return new CouponDetailPresenterFactory(membersInjector, activityProvider);
  }
}
