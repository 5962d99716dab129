/*
 * Dagger factory that builds a fresh RecordingAddMvPresenter on each get(). It pulls an Activity,
 * OkHttpClient and Retrofit from its providers for the constructor, then runs the members injector
 * on the new object before returning it. The static create method only wraps the four dependencies
 * in a new factory.
 */
package com.belnonia.changka.ui.activity.RecordingAddMvActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings("unused")
public final class RecordingAddMvPresenterFactory implements Factory<RecordingAddMvPresenter> {
  private final MembersInjector<RecordingAddMvPresenter> presenterMembersInjector;
  private final Provider<Activity> activityProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Retrofit> retrofitProvider;
  public RecordingAddMvPresenterFactory(
      MembersInjector<RecordingAddMvPresenter> presenterMembersInjector, 
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    // These checks take effect only when assertions are enabled; otherwise a null provider fails
    // later, inside createPresenter.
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
  public RecordingAddMvPresenter get() {
    return createPresenter();
  }
  public RecordingAddMvPresenter createPresenter() {
      // The providers are queried on every call, so whether the presenter shares its dependencies
      // depends on how they are scoped.
      RecordingAddMvPresenter presenter = new RecordingAddMvPresenter(activityProvider.get(),okHttpClientProvider.get(),retrofitProvider.get());
      // Members are injected after construction, so the constructor cannot rely on any injected
      // field.
      presenterMembersInjector.injectMembers(presenter);
      return presenter;
  }
  public static Factory<RecordingAddMvPresenter> create(
        MembersInjector<RecordingAddMvPresenter> presenterMembersInjector, 
        Provider<Activity> activityProvider,
        Provider<OkHttpClient> okHttpClientProvider,
        Provider<Retrofit> retrofitProvider) {
      // Equivalent to the constructor, returned as the Factory interface.
      return new RecordingAddMvPresenterFactory(presenterMembersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
    }
}
