/*
 * Builds GiftDialogPresenter for Dagger. It constructs the presenter with the current Activity
 * from its provider, then runs the members injector so field injection comes after construction.
 * create wires the two dependencies statically.
 */
package com.belnonia.changka.ui.fragment.GiftDialogFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class GiftDialogPresenter_Factory implements Factory<GiftDialogPresenter> {
  private final MembersInjector<GiftDialogPresenter> membersInjector;

  private final Provider<Activity> activityProvider;

  public GiftDialogPresenter_Factory(
      MembersInjector<GiftDialogPresenter> membersInjector, Provider<Activity> activityProvider) {
    // These asserts check only with assertions enabled; otherwise a null surfaces when provide
    // runs.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public GiftDialogPresenter get() {
    return provide();
  }

  public GiftDialogPresenter provide() {
    GiftDialogPresenter instance = new GiftDialogPresenter(activityProvider.get());
    // Injection runs after construction, so the constructor cannot depend on injected fields.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<GiftDialogPresenter> create(
      MembersInjector<GiftDialogPresenter> membersInjector, Provider<Activity> activityProvider) {
    return new GiftDialogPresenter_Factory(membersInjector, activityProvider);
  }
}
