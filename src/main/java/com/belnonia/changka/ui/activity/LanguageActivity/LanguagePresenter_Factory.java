/*
 * Dagger factory for LanguagePresenter. It stores providers for the activity, the HTTP client and
 * Retrofit. Each get call constructs a new presenter from current provider values and then runs
 * member injection. The asserts check for null arguments only when assertions are enabled.
 */
package com.belnonia.changka.ui.activity.LanguageActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class LanguagePresenter_Factory implements Factory<LanguagePresenter> {
  private final MembersInjector<LanguagePresenter> membersInjector;

  private final Provider<Activity> activityProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  public LanguagePresenter_Factory(
      MembersInjector<LanguagePresenter> membersInjector,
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
  public LanguagePresenter get() {
    // Every call builds a new instance; any scoping is left to the component that uses this
    // factory.
    LanguagePresenter presenter =
        new LanguagePresenter(
            activityProvider.get(), okHttpClientProvider.get(), retrofitProvider.get());
    // Injection follows construction, so injected fields are ready before the presenter is
    // returned.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  /**
   * Static entry point the generated component uses to build this factory.
   */
  public static Factory<LanguagePresenter> create(
      MembersInjector<LanguagePresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    return new LanguagePresenter_Factory(
        membersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
  }
}
