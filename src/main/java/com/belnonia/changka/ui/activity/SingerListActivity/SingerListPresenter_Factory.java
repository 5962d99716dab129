/*
 * Dagger factory that builds a SingerListPresenter from the activity, OkHttpClient and Retrofit
 * providers and then runs member injection on it. Each call to get builds a new presenter. create
 * is the static entry that wraps the four arguments in a new factory.
 */
package com.belnonia.changka.ui.activity.SingerListActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SingerListPresenter_Factory implements Factory<SingerListPresenter> {
  private final MembersInjector<SingerListPresenter> membersInjector;
  private final Provider<Activity> activityProvider;
  private final Provider<OkHttpClient> okHttpProvider;
  private final Provider<Retrofit> retrofitProvider;

  public SingerListPresenter_Factory(MembersInjector<SingerListPresenter> membersInjector, Provider<Activity> activityProvider, Provider<OkHttpClient> okHttpProvider, Provider<Retrofit> retrofitProvider) {  
    // These null checks run only when Java assertions are enabled. With them off, a null argument
    // fails later, in get.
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
  public SingerListPresenter get() {  
    SingerListPresenter instance = new SingerListPresenter(activityProvider.get(), okHttpProvider.get(), retrofitProvider.get());
    // Field injection runs after construction, so injected fields are not yet set while the
    // constructor runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SingerListPresenter> create(MembersInjector<SingerListPresenter> membersInjector, Provider<Activity> activityProvider, Provider<OkHttpClient> okHttpProvider, Provider<Retrofit> retrofitProvider) {  
    return new SingerListPresenter_Factory(membersInjector, activityProvider, okHttpProvider, retrofitProvider);
  }
}
