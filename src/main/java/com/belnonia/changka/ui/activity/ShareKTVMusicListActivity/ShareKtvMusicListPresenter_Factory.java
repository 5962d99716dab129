/*
 * Dagger factory for the presenter. Each get() builds a new presenter from the provided Activity,
 * then runs membersInjector on it. Injected fields are set only after the constructor has already
 * started the player and both timers.
 */
package com.belnonia.changka.ui.activity.ShareKTVMusicListActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ShareKtvMusicListPresenter_Factory implements Factory<ShareKtvMusicListPresenter> {
  private final MembersInjector<ShareKtvMusicListPresenter> membersInjector;
  private final Provider<Activity> activityProvider;

  public ShareKtvMusicListPresenter_Factory(
      MembersInjector<ShareKtvMusicListPresenter> membersInjector,
      Provider<Activity> activityProvider) {
    // These null checks run only when JVM assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public ShareKtvMusicListPresenter get() {
    ShareKtvMusicListPresenter presenter = new ShareKtvMusicListPresenter(activityProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<ShareKtvMusicListPresenter> create(
      MembersInjector<ShareKtvMusicListPresenter> membersInjector,
      Provider<Activity> activityProvider) {
    return new ShareKtvMusicListPresenter_Factory(membersInjector, activityProvider);
  }
}
