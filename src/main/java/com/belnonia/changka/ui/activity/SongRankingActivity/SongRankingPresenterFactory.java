/*
 * Dagger factory that builds a fresh SongRankingPresenter per request. It constructs the presenter
 * from the provided activity, OkHttp client and Retrofit instance, then runs member injection on
 * it.
 */
package com.belnonia.changka.ui.activity.SongRankingActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SongRankingPresenterFactory implements Factory<SongRankingPresenter> {
  private final MembersInjector<SongRankingPresenter> membersInjector;

  private final Provider<Activity> activityProvider;

  private final Provider<OkHttpClient> okHttpProvider;

  private final Provider<Retrofit> retrofitProvider;

  public SongRankingPresenterFactory(
      MembersInjector<SongRankingPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpProvider,
      Provider<Retrofit> retrofitProvider) {
    // Checked only when assertions are enabled; otherwise a null provider is stored and fails
    // later when createPresenter calls it.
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
  public SongRankingPresenter get() {
    // Delegates to createPresenter, so nothing is cached between calls.
    return createPresenter();
  }

  public SongRankingPresenter createPresenter() {
    // Providers are queried on every call, in the order activity, client, Retrofit, before
    // injection.
    SongRankingPresenter result = new SongRankingPresenter(activityProvider.get(), okHttpProvider.get(), retrofitProvider.get());
    membersInjector.injectMembers(result);
    return result;
  }

  /**
   * Static creation method taking the same four arguments as the constructor.
   */
  public static Factory<SongRankingPresenter> create(MembersInjector<SongRankingPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpProvider,
      Provider<Retrofit> retrofitProvider) {
    return new SongRankingPresenterFactory(membersInjector, activityProvider, okHttpProvider, retrofitProvider);
  }
}
