/*
 * Builds a VGearPortraitPresenter on demand for Dagger: get() takes an Activity from the provider,
 * passes it to the constructor, and only then lets the members injector fill the presenter's
 * injected fields, so those fields are still unset while the constructor runs.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PortraitPresenterFactory implements Factory<VGearPortraitPresenter> {
  private final MembersInjector<VGearPortraitPresenter> presenterMembersInjector;
  private final Provider<Activity> activityProvider;

  public PortraitPresenterFactory(
      MembersInjector<VGearPortraitPresenter> presenterMembersInjector,
      Provider<Activity> activityProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails later inside get().
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public VGearPortraitPresenter get() {
    VGearPortraitPresenter presenter = new VGearPortraitPresenter(activityProvider.get());
    presenterMembersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<VGearPortraitPresenter> create(
      MembersInjector<VGearPortraitPresenter> presenterMembersInjector,
      Provider<Activity> activityProvider) {
    return new PortraitPresenterFactory(presenterMembersInjector, activityProvider);
  }
}
