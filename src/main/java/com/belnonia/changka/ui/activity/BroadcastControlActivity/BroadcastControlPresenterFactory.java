package com.belnonia.changka.ui.activity.BroadcastControlActivity;

import android.app.Activity;

import okhttp3.w;

import retrofit2.Retrofit;

public final class BroadcastControlPresenterFactory implements dagger.internal.a {
  private final dagger.a<BroadcastControlPresenter> membersInjector;

  private final javax.a.a<Activity> activityProvider;

  private final javax.a.a<w> okHttpClientProvider;

  private final javax.a.a<Retrofit> retrofitProvider;

  @Override
  public Object b() {
    return get();
  }

  public BroadcastControlPresenterFactory(
      dagger.a<BroadcastControlPresenter> membersInjector,
      javax.a.a<Activity> activityProvider,
      javax.a.a<w> okHttpClientProvider,
      javax.a.a<Retrofit> retrofitProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  public BroadcastControlPresenter get() {
    BroadcastControlPresenter presenter =
        new BroadcastControlPresenter(
            activityProvider.b(), okHttpClientProvider.b(), retrofitProvider.b());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static dagger.internal.a<BroadcastControlPresenter> create(
      dagger.a<BroadcastControlPresenter> membersInjector,
      javax.a.a<Activity> activityProvider,
      javax.a.a<w> okHttpClientProvider,
      javax.a.a<Retrofit> retrofitProvider) {
    return new BroadcastControlPresenterFactory(
        membersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
  }
}
