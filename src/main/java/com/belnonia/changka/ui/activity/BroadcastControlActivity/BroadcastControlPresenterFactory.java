/*
 * Dagger factory for BroadcastControlPresenter. Each get() pulls a fresh Activity, OkHttpClient
 * and Retrofit from the stored providers and calls the constructor with them. It then runs the
 * members injector, so injected fields are set only after the constructor has built the api. The
 * static create method is how callers obtain a factory.
 */
package com.belnonia.changka.ui.activity.BroadcastControlActivity;

import android.app.Activity;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class BroadcastControlPresenterFactory implements dagger.internal.Factory<BroadcastControlPresenter> {
  private final dagger.MembersInjector<BroadcastControlPresenter> membersInjector;

  private final javax.inject.Provider<Activity> activityProvider;

  private final javax.inject.Provider<OkHttpClient> okHttpClientProvider;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public BroadcastControlPresenterFactory(
      dagger.MembersInjector<BroadcastControlPresenter> membersInjector,
      javax.inject.Provider<Activity> activityProvider,
      javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider
    // fails later, in get().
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
  public BroadcastControlPresenter get() {
    BroadcastControlPresenter presenter =
        new BroadcastControlPresenter(
            activityProvider.get(), okHttpClientProvider.get(), retrofitProvider.get());
    // Field injection runs after construction, so the constructor cannot rely on injected members.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  /**
   * Returns a new factory on each call; no instance is cached.
   */
  public static dagger.internal.Factory<BroadcastControlPresenter> create(
      dagger.MembersInjector<BroadcastControlPresenter> membersInjector,
      javax.inject.Provider<Activity> activityProvider,
      javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new BroadcastControlPresenterFactory(
        membersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
  }
}
