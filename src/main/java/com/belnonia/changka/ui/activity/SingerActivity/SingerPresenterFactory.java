/*
 * Dagger factory that builds SingerPresenter. On each get it pulls an Activity, an OkHttpClient
 * and a Retrofit from its providers and calls the constructor, which creates the SingerApi and the
 * singer adapter. It then runs the members injector on the new object. Members set by the injector
 * are therefore not available inside the constructor. The static create method wraps the four
 * dependencies in a new factory.
 */
package com.belnonia.changka.ui.activity.SingerActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SingerPresenterFactory implements Factory<SingerPresenter> {
  private final MembersInjector<SingerPresenter> membersInjector;

  private final Provider<Activity> activityProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Retrofit> retrofitProvider;

  public SingerPresenterFactory(MembersInjector<SingerPresenter> membersInjector,
      Provider<Activity> activityProvider, Provider<OkHttpClient> clientProvider,
      Provider<Retrofit> retrofitProvider) {
    // Null checks apply only when assertions are enabled at runtime.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SingerPresenter get() {
    return newSingerPresenter();
  }

  public SingerPresenter newSingerPresenter() {
    // A fresh presenter, with its own lists and adapters, is built for every get call.
    SingerPresenter instance = new SingerPresenter(activityProvider.get(), clientProvider.get(), retrofitProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SingerPresenter> create(MembersInjector<SingerPresenter> membersInjector,
      Provider<Activity> activityProvider, Provider<OkHttpClient> clientProvider,
      Provider<Retrofit> retrofitProvider) {
    return new SingerPresenterFactory(membersInjector, activityProvider, clientProvider, retrofitProvider);
  }
}
