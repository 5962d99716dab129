/*
 * Creates MingXingPresenter for Dagger. Each call to get builds a new presenter from the current
 * values of the three providers and then runs member injection on it. Injected fields are
 * therefore set only after the constructor has finished.
 */
package com.belnonia.changka.ui.activity.MingXingActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class MingXingPresenter_Factory implements Factory<MingXingPresenter> {
  private final MembersInjector<MingXingPresenter> membersInjector;
  private final Provider<Activity> activityProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<Retrofit> retrofitProvider;

  public MingXingPresenter_Factory(MembersInjector<MingXingPresenter> membersInjector, Provider<Activity> activityProvider, Provider<OkHttpClient> clientProvider, Provider<Retrofit> retrofitProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider surfaces
    // later, in get.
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
  public MingXingPresenter get() {
    MingXingPresenter presenter = new MingXingPresenter(activityProvider.get(), clientProvider.get(), retrofitProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  /**
   * Static entry point that simply wraps the constructor.
   */
  public static Factory<MingXingPresenter> create(MembersInjector<MingXingPresenter> membersInjector, Provider<Activity> activityProvider, Provider<OkHttpClient> clientProvider, Provider<Retrofit> retrofitProvider) {
    return new MingXingPresenter_Factory(membersInjector, activityProvider, clientProvider, retrofitProvider);
  }
}
