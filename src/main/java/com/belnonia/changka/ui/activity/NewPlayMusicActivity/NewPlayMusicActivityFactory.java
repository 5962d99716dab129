/*
 * Creates NewPlayMusicPresenter instances for dependency injection. Each request takes the current
 * Activity from its provider, passes it to the presenter's constructor, then runs the members
 * injector on the new presenter. Each call to get builds a fresh presenter, and nothing is cached.
 */
package com.belnonia.changka.ui.activity.NewPlayMusicActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewPlayMusicActivityFactory implements Factory {
  private final MembersInjector<NewPlayMusicPresenter>
      membersInjector;

  private final Provider<Activity> activityProvider;

  @Override
  public Object get() {
    return createPresenter();
  }

  public NewPlayMusicActivityFactory(
      MembersInjector<NewPlayMusicPresenter> membersInjector,
      Provider<Activity> activityProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null is stored and fails
    // later inside createPresenter.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  // Builds a presenter for the current activity and injects its members.
  public NewPlayMusicPresenter createPresenter() {
    NewPlayMusicPresenter instance =
        new NewPlayMusicPresenter(
            activityProvider.get());
    // Fields are injected only after the constructor returns, so the constructor cannot use
    // injected members.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<NewPlayMusicPresenter> create(
      MembersInjector<NewPlayMusicPresenter> membersInjector,
      Provider<Activity> activityProvider) {
    return new NewPlayMusicActivityFactory(membersInjector, activityProvider);
  }
}
