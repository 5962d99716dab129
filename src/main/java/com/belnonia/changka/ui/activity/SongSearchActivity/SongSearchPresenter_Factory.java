/*
 * Creates SongSearchPresenter for Dagger. It keeps providers for the activity, the HTTP client and
 * Retrofit, and a members injector. get builds a presenter from fresh provider values and then
 * injects its members. create is a static shortcut for the constructor.
 */
package com.belnonia.changka.ui.activity.SongSearchActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SongSearchPresenter_Factory implements Factory<SongSearchPresenter> {
  private final MembersInjector<SongSearchPresenter> membersInjector;

  private final Provider<Activity> activityProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  public SongSearchPresenter_Factory(
      MembersInjector<SongSearchPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    // These asserts only run when assertions are enabled, so a null provider is not otherwise
    // rejected here.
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
  public SongSearchPresenter get() {
    // Each call to get builds a new presenter; this factory does not cache one.
    SongSearchPresenter instance =
        new SongSearchPresenter(
            activityProvider.get(), okHttpClientProvider.get(), retrofitProvider.get());
    // Members are injected after the constructor has run, so injected fields cannot be used inside
    // the constructor.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SongSearchPresenter> create(
      MembersInjector<SongSearchPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    return new SongSearchPresenter_Factory(
        membersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
  }
}
