/*
 * Builds a TruncationPresenter from the activity, OkHttpClient and Retrofit providers, then
 * applies the members injector to it. Each get call creates a new presenter; nothing is cached.
 */
package com.belnonia.changka.ui.activity.TruncationActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * This class is a factory implementation for presenters of TruncationPresenter class.
 */
public final class TruncationPresenterFactory implements Factory<TruncationPresenter> {
  private final MembersInjector<TruncationPresenter> membersInjector;
  
  private final Provider<Activity> activityProvider;
  
  private final Provider<OkHttpClient> okHttpClientProvider;
  
  private final Provider<Retrofit> retrofitProvider;
  
  public TruncationPresenterFactory(MembersInjector<TruncationPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
  // These null checks only run when Java assertions are enabled.
  assert membersInjector != null;
    this.membersInjector = membersInjector;
  assert activityProvider != null;
    this.activityProvider = activityProvider;
  assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }
  
  public TruncationPresenter createPresenter() {
  TruncationPresenter newPresenter = new TruncationPresenter(
      activityProvider.get(),
      okHttpClientProvider.get(),
      retrofitProvider.get());

    // Injection happens after the constructor returns, so injected members are not yet set while
    // the constructor runs.
    membersInjector.injectMembers(newPresenter);


    return newPresenter;
  }
  
  @Override
  public TruncationPresenter get() {
    return createPresenter();
  }
  
  /**
   * Static entry point taking the same arguments as the constructor and returning the result as
   * the Factory interface.
   */
  public static Factory<TruncationPresenter> create(
      MembersInjector<TruncationPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {

    return new TruncationPresenterFactory(
        membersInjector,
        activityProvider,
        okHttpClientProvider,
        retrofitProvider);
  }
}
