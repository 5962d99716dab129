package com.belnonia.changka.ui.activity.CaptureActivity;

import android.app.Activity;

import okhttp3.w;

import retrofit2.Retrofit;

public final class CaptureProfilePresenterFactory implements dagger.internal.a {
  private final dagger.a<CaptureProfilePresenter> membersInjector;

  private final javax.a.a<Activity> activityProvider;

  private final javax.a.a<w> okHttpClientProvider;

  private final javax.a.a<Retrofit> retrofitProvider;

  @Override
  public Object b() {
    return get();
  }

  public CaptureProfilePresenterFactory(
      dagger.a<CaptureProfilePresenter> membersInjector,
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

  public CaptureProfilePresenter get() {
    CaptureProfilePresenter presenter =
        new CaptureProfilePresenter(
            activityProvider.b(), okHttpClientProvider.b(), retrofitProvider.b());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static dagger.internal.a<CaptureProfilePresenter> create(
      dagger.a<CaptureProfilePresenter> membersInjector,
      javax.a.a<Activity> activityProvider,
      javax.a.a<w> okHttpClientProvider,
      javax.a.a<Retrofit> retrofitProvider) {
    return new CaptureProfilePresenterFactory(
        membersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
  }
}
