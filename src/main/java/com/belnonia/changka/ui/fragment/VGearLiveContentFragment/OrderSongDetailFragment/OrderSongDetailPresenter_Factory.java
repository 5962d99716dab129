/*
 * Builds an OrderSongDetailPresenter for dependency injection: it constructs one from the provided
 * activity, then runs member injection on it.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.OrderSongDetailFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class OrderSongDetailPresenter_Factory implements Factory<OrderSongDetailPresenter> {
  private final MembersInjector<OrderSongDetailPresenter> membersInjector;

  private final Provider<Activity> activityProvider;

  public OrderSongDetailPresenter_Factory(MembersInjector<OrderSongDetailPresenter> membersInjector, Provider<Activity> activityProvider) {  
    // These asserts check only when Java assertions are enabled; otherwise they are skipped.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public OrderSongDetailPresenter get() {  
    // Each call returns a new presenter; nothing is cached here.
    return  newPresenter();
  }
  
  public OrderSongDetailPresenter newPresenter(){
    OrderSongDetailPresenter instance = new OrderSongDetailPresenter(activityProvider.get());
    // Members are injected after the constructor returns, so injected fields are not yet set while
    // the constructor runs.
    membersInjector.injectMembers(instance);
   return instance;
  }

  public static Factory<OrderSongDetailPresenter> create(MembersInjector<OrderSongDetailPresenter> membersInjector, Provider<Activity> activityProvider) {  
      return new OrderSongDetailPresenter_Factory(membersInjector, activityProvider);      
  }
}
