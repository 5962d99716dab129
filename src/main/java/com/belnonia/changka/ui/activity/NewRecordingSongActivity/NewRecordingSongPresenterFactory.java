/*
 * Creates NewRecordingSongPresenter instances for dependency injection. Each request pulls an
 * Activity, an OkHttpClient and a Retrofit from their providers and passes them to the constructor
 * in that order. It then runs the members injector on the result. Nothing is cached, so whether
 * those three objects are shared across presenters depends only on how their providers are scoped.
 */
package com.belnonia.changka.ui.activity.NewRecordingSongActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NewRecordingSongPresenterFactory implements Factory {
  private final MembersInjector<NewRecordingSongPresenter>
      membersInjector;

  private final Provider<Activity> activityProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  @Override
  public Object get() {
    return createPresenter();
  }

  public NewRecordingSongPresenterFactory(
      MembersInjector<NewRecordingSongPresenter> membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    // These checks run only when assertions are enabled. Otherwise a null provider is accepted and
    // fails later inside createPresenter.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  // Builds a presenter from the provided dependencies and injects its members.
  public NewRecordingSongPresenter createPresenter() {
    NewRecordingSongPresenter presenter =
        new NewRecordingSongPresenter(
            activityProvider.get(),
            okHttpClientProvider.get(),
            retrofitProvider.get());
    // Injection runs after the constructor returns, so injected fields are still unset while the
    // constructor executes.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<NewRecordingSongPresenter> create(
      MembersInjector<NewRecordingSongPresenter>
          membersInjector,
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    // Equivalent to calling the constructor directly; the result is typed as
    // Factory<NewRecordingSongPresenter> for callers.
    return new com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenterFactory
        (
            membersInjector,
         activityProvider,
                    okHttpClientProvider,
          retrofitProvider);
  }

}
