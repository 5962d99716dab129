/*
 * Dagger factory for RuleInfoPresenter. get() builds a new presenter from the provided Activity
 * and then runs member injection on it, so injected fields are set only after the constructor
 * returns. create is a static shortcut to the constructor.
 */
package com.belnonia.changka.ui.activity.RuleInfoActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RuleInfoPresenterFactory implements Factory<RuleInfoPresenter> {
  private final MembersInjector<RuleInfoPresenter> presenterMembersInjector;

  private final Provider<Activity> activityProvider;

  public RuleInfoPresenterFactory(
      MembersInjector<RuleInfoPresenter> presenterMembersInjector,
      Provider<Activity> activityProvider) {
    // These null checks run only when Java assertions are enabled.
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public RuleInfoPresenter get() {
    RuleInfoPresenter presenter = new RuleInfoPresenter(activityProvider.get());
    presenterMembersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<RuleInfoPresenter> create(
      MembersInjector<RuleInfoPresenter> presenterMembersInjector,
      Provider<Activity> activityProvider) {
    return new RuleInfoPresenterFactory(presenterMembersInjector, activityProvider);
  }
}
