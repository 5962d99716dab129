/*
 * Dagger factory for HeroRankListPresenter. It holds providers for the activity, the HTTP client
 * and Retrofit. Each get call builds a new presenter from fresh provider values, runs member
 * injection and returns it. The null checks are assert statements, so they act only when
 * assertions are enabled.
 */
package com.belnonia.changka.ui.activity.HeroRankListActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class HeroRankListPresenter_Factory implements Factory<HeroRankListPresenter> {
  private final MembersInjector<HeroRankListPresenter> membersInjector;

  private final Provider<Activity> activityProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  public HeroRankListPresenter_Factory(
      MembersInjector<HeroRankListPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public HeroRankListPresenter get() {
    // The constructor arguments come from the providers on every call, so no presenter instance is
    // shared between calls.
    HeroRankListPresenter presenter =
        new HeroRankListPresenter(
            activityProvider.get(), okHttpClientProvider.get(), retrofitProvider.get());
    // Member injection runs after construction, so injected fields are set before the presenter is
    // handed out.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  /**
   * Static entry point the generated component uses; it only wraps the four arguments in a new
   * factory.
   */
  public static Factory<HeroRankListPresenter> create(
      MembersInjector<HeroRankListPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    return new HeroRankListPresenter_Factory(
        membersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
  }
}
