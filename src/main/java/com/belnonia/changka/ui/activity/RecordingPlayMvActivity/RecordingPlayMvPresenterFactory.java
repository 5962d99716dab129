/*
 * Dagger factory for RecordingPlayMvPresenter. get() pulls an Activity, an OkHttpClient and a
 * Retrofit from their providers and passes them to the constructor. It then runs member injection
 * on the result, so injected fields are filled only after the constructor has returned. Each get()
 * call builds a new presenter, and create is a static shortcut to the constructor.
 */
package com.belnonia.changka.ui.activity.RecordingPlayMvActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RecordingPlayMvPresenterFactory implements Factory<RecordingPlayMvPresenter> {
  private final MembersInjector<RecordingPlayMvPresenter> presenterMembersInjector;

  private final Provider<Activity> activityProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  public RecordingPlayMvPresenterFactory(
      MembersInjector<RecordingPlayMvPresenter> presenterMembersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    // These null checks run only when Java assertions are enabled. Otherwise a null provider
    // surfaces later as a NullPointerException in get().
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RecordingPlayMvPresenter get() {
    RecordingPlayMvPresenter presenter = new RecordingPlayMvPresenter(
        activityProvider.get(), okHttpClientProvider.get(), retrofitProvider.get());
    // Member injection has to follow construction because it writes fields on an existing
    // instance.
    presenterMembersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<RecordingPlayMvPresenter> create(
      MembersInjector<RecordingPlayMvPresenter> presenterMembersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    return new RecordingPlayMvPresenterFactory(
        presenterMembersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
  }
}
