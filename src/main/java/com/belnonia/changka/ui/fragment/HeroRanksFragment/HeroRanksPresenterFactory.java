/*
 * Builds HeroRankPresenter instances for dependency injection. Each get() pulls a Retrofit and an
 * Activity from the stored providers and passes them to the presenter's constructor. It then runs
 * the members injector on the new object before returning it. The static create method is only a
 * shortcut to the constructor.
 */
package com.belnonia.changka.ui.fragment.HeroRanksFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class HeroRanksPresenterFactory implements Factory<HeroRankPresenter> {
  private final MembersInjector<HeroRankPresenter> membersInjector;
  private final Provider<Retrofit> retrofitProvider;
  private final Provider<Activity> activityProvider;

  public HeroRanksPresenterFactory(
      MembersInjector<HeroRankPresenter> membersInjector,
      Provider<Retrofit> retrofitProvider,
      Provider<Activity> activityProvider) {
    // These asserts run only when the JVM has assertions enabled, so with assertions off a null
    // provider is stored and fails later, at the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public HeroRankPresenter get() {
    return createPresenter();
  }

  public HeroRankPresenter createPresenter() {
    HeroRankPresenter presenter = new HeroRankPresenter(retrofitProvider.get(), activityProvider.get());

    // Field injection runs after construction, so any injected member is still unset inside the
    // presenter's constructor.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<HeroRankPresenter> create(
      MembersInjector<HeroRankPresenter> membersInjector,
      Provider<Retrofit> retrofitProvider,
      Provider<Activity> activityProvider) {
    return new HeroRanksPresenterFactory(
        membersInjector, retrofitProvider, activityProvider);
  }
}
