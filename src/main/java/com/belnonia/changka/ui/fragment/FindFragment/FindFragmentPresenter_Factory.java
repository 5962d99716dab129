/*
 * Builds FindFragmentPresenter for Dagger. It calls the constructor with the current Retrofit and
 * Activity from their providers, then runs the members injector on the new object so field
 * injection comes after construction. create is the static entry point that wires the three
 * dependencies.
 */
package com.belnonia.changka.ui.fragment.FindFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FindFragmentPresenter_Factory implements Factory<FindFragmentPresenter> {
  private final MembersInjector<FindFragmentPresenter> membersInjector;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Activity> activityProvider;

  public FindFragmentPresenter_Factory(
      MembersInjector<FindFragmentPresenter> membersInjector,
      Provider<Retrofit> retrofitProvider,
      Provider<Activity> activityProvider) {
    // These asserts check only when the JVM has assertions enabled; otherwise a null provider
    // shows up later, in provide.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public FindFragmentPresenter get() {
    return provide();
  }

  public FindFragmentPresenter provide() {
    FindFragmentPresenter instance =
        new FindFragmentPresenter(retrofitProvider.get(), activityProvider.get());
    // Field injection runs after the constructor, so the constructor cannot use injected fields.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<FindFragmentPresenter> create(
      MembersInjector<FindFragmentPresenter> membersInjector,
      Provider<Retrofit> retrofitProvider,
      Provider<Activity> activityProvider) {
    return new FindFragmentPresenter_Factory(membersInjector, retrofitProvider, activityProvider);
  }
}
