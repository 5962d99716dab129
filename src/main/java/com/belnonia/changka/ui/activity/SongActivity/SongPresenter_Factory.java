/*
 * Builds a SongSearchPresenter for Dagger. Each get() takes a fresh Activity, OkHttpClient and
 * Retrofit from the three providers, passes them to the constructor, and then runs the members
 * injector on the new object before returning it.
 */
package com.belnonia.changka.ui.activity.SongActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SongPresenter_Factory implements Factory<SongSearchPresenter> {
  private final MembersInjector<SongSearchPresenter> presenterMembersInjector;
  private final Provider<Activity> activityProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Retrofit> retrofitProvider;

  public SongPresenter_Factory(MembersInjector<SongSearchPresenter> presenterMembersInjector, Provider<Activity> activityProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<Retrofit> retrofitProvider) {  
    // These asserts act only when assertions are enabled. Otherwise a null provider is stored here
    // and throws only once get() calls it.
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
  public SongSearchPresenter get() {  
    SongSearchPresenter instance = new SongSearchPresenter(activityProvider.get(), okHttpClientProvider.get(), retrofitProvider.get());
    // Field injection runs after the constructor returns, so injected members are not yet set
    // while the constructor body executes.
    presenterMembersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that only wraps the arguments. Nothing is cached here, so every get()
   * builds a new presenter.
   */
  public static Factory<SongSearchPresenter> create(MembersInjector<SongSearchPresenter> presenterMembersInjector, Provider<Activity> activityProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<Retrofit> retrofitProvider) {  
    return new SongPresenter_Factory(presenterMembersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
  }
}
