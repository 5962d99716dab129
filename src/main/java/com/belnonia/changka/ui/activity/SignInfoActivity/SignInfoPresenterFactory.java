/*
 * Builds SignInfoPresenter objects for Dagger. Each get call takes the current Activity from its
 * provider and passes it to the constructor, then runs the members injector on the new object
 * before returning it. Because field injection comes second, injected fields are not yet set while
 * the constructor runs.
 */
package com.belnonia.changka.ui.activity.SignInfoActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignInfoPresenterFactory implements Factory<SignInfoPresenter> {
  private final MembersInjector<SignInfoPresenter> membersInjector;

  private final Provider<Activity> activityProvider;

  public SignInfoPresenterFactory(MembersInjector<SignInfoPresenter> membersInjector,
      Provider<Activity> activityProvider) {
    // These asserts only run when Java assertions are enabled, so a null argument is not otherwise
    // rejected here.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public SignInfoPresenter get() {
    return newSignInfoPresenter();
  }

  public SignInfoPresenter newSignInfoPresenter() {
    // A new presenter is built on every call, and nothing is cached between calls.
    SignInfoPresenter instance = new SignInfoPresenter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SignInfoPresenter> create(
      MembersInjector<SignInfoPresenter> membersInjector, Provider<Activity> activityProvider) {
    return new SignInfoPresenterFactory(membersInjector, activityProvider);
  }
}
