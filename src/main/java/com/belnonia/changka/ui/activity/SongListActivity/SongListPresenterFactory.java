/*
 * Dagger factory that builds a new SongListPresenter on each request. It pulls the activity,
 * OkHttp client and Retrofit instance from their providers and passes them to the constructor. It
 * then lets the members injector fill any injected fields.
 */
package com.belnonia.changka.ui.activity.SongListActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SongListPresenterFactory implements Factory<SongListPresenter> {
  private final MembersInjector<SongListPresenter> membersInjector;

  private final Provider<Activity> activityProvider;

  private final Provider<OkHttpClient> okHttpProvider;

  private final Provider<Retrofit> retrofitProvider;

  public SongListPresenterFactory(
      MembersInjector<SongListPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpProvider,
      Provider<Retrofit> retrofitProvider) {
    // These null checks run only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert okHttpProvider != null;
    this.okHttpProvider = okHttpProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SongListPresenter get() {
    // No caching: every get call creates a separate presenter.
    return createPresenter();
  }

  public SongListPresenter createPresenter() {
    // Construction comes before member injection, so the constructor cannot rely on injected
    // fields.
    SongListPresenter result = new SongListPresenter(activityProvider.get(), okHttpProvider.get(), retrofitProvider.get());
    membersInjector.injectMembers(result);
    return result;
  }

  /**
   * Static entry point taking the same four arguments as the constructor.
   */
  public static Factory<SongListPresenter> create(MembersInjector<SongListPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpProvider,
      Provider<Retrofit> retrofitProvider) {
    return new SongListPresenterFactory(membersInjector, activityProvider, okHttpProvider, retrofitProvider);
  }
}
