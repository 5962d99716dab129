/*
 * Dagger factory that builds a SixRoomListPresenter from the activity provider and then runs
 * member injection on it. Each call to get returns a fresh presenter.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SixRoomListPresenter_Factory implements Factory<SixRoomListPresenter> {
  private final MembersInjector<SixRoomListPresenter> membersInjector;
  private final Provider<Activity> activityProvider;

  public SixRoomListPresenter_Factory(MembersInjector<SixRoomListPresenter> membersInjector, Provider<Activity> activityProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider fails at
    // get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public SixRoomListPresenter get() {  
    SixRoomListPresenter instance = new SixRoomListPresenter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry that just wraps both arguments in a new factory.
   */
  public static Factory<SixRoomListPresenter> create(MembersInjector<SixRoomListPresenter> membersInjector, Provider<Activity> activityProvider) {  
    return new SixRoomListPresenter_Factory(membersInjector, activityProvider);
  }
}
