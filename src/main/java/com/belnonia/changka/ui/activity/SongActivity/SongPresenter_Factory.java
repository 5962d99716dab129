package com.belnonia.changka.ui.activity.SongActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SongPresenter_Factory implements Factory<SongSearchPresenter> {
  private final MembersInjector<SongSearchPresenter> presenterProvider;
  private final Provider<Activity> activityProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Retrofit> retrofitProvider;

  public SongPresenter_Factory(MembersInjector<SongSearchPresenter> presenterProvider, Provider<Activity> activityProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<Retrofit> retrofitProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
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
    presenterProvider.injectMembers(instance);
    return instance;
  }

  public static Factory<SongSearchPresenter> create(MembersInjector<SongSearchPresenter> presenterProvider, Provider<Activity> activityProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<Retrofit> retrofitProvider) {  
    return new SongPresenter_Factory(presenterProvider, activityProvider, okHttpClientProvider, retrofitProvider);
  }
}
