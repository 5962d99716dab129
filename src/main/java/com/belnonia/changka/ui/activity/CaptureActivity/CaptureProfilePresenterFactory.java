/*
 * Dagger factory for CaptureProfilePresenter. Each get() builds a new presenter from the current
 * Activity, OkHttpClient and Retrofit providers, then runs the members injector on it.
 * Construction creates the UserProfileApi, and field injection follows it. The static create
 * method returns a new, uncached factory for callers that need one.
 */
package com.belnonia.changka.ui.activity.CaptureActivity;

import android.app.Activity;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class CaptureProfilePresenterFactory implements dagger.internal.Factory<CaptureProfilePresenter> {
  private final dagger.MembersInjector<CaptureProfilePresenter> membersInjector;

  private final javax.inject.Provider<Activity> activityProvider;

  private final javax.inject.Provider<OkHttpClient> okHttpClientProvider;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public CaptureProfilePresenterFactory(
      dagger.MembersInjector<CaptureProfilePresenter> membersInjector,
      javax.inject.Provider<Activity> activityProvider,
      javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    // The null checks apply only when the JVM has assertions enabled.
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
  public CaptureProfilePresenter get() {
    CaptureProfilePresenter presenter =
        new CaptureProfilePresenter(
            activityProvider.get(), okHttpClientProvider.get(), retrofitProvider.get());
    // Runs after the constructor, so injected fields are not available during construction.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static dagger.internal.Factory<CaptureProfilePresenter> create(
      dagger.MembersInjector<CaptureProfilePresenter> membersInjector,
      javax.inject.Provider<Activity> activityProvider,
      javax.inject.Provider<OkHttpClient> okHttpClientProvider,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new CaptureProfilePresenterFactory(
        membersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
  }
}
