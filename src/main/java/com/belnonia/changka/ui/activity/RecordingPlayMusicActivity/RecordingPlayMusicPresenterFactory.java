/*
 * Dagger factory producing a new RecordingPlayMusicPresenter on each get() call. createPresenter
 * passes the provided Activity, OkHttpClient and Retrofit to the constructor, then applies the
 * members injector so that field injection follows construction. create is a static shortcut that
 * builds the factory from the same four dependencies.
 */
package com.belnonia.changka.ui.activity.RecordingPlayMusicActivity;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings("unused")
public final class RecordingPlayMusicPresenterFactory implements Factory<RecordingPlayMusicPresenter> {
  private final MembersInjector<RecordingPlayMusicPresenter> presenterMembersInjector;
  private final Provider<Activity> activityProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Retrofit> retrofitProvider;
  public RecordingPlayMusicPresenterFactory(
      MembersInjector<RecordingPlayMusicPresenter> presenterMembersInjector, 
      Provider<Activity> activityProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit> retrofitProvider) {
    // Effective only with assertions enabled; without them a null argument is stored and surfaces
    // as a NullPointerException on the first get().
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }
  @Override
  public RecordingPlayMusicPresenter get() {
    return createPresenter();
  }
  public RecordingPlayMusicPresenter createPresenter() {
      // Each provider is asked again per call; sharing of the returned objects depends on how they
      // are scoped.
      RecordingPlayMusicPresenter presenter = new RecordingPlayMusicPresenter(activityProvider.get(),okHttpClientProvider.get(),retrofitProvider.get());
      // Runs after the constructor, so the constructor sees no injected members yet.
      presenterMembersInjector.injectMembers(presenter);
      return presenter;
  }
  public static Factory<RecordingPlayMusicPresenter> create(
        MembersInjector<RecordingPlayMusicPresenter> presenterMembersInjector, 
        Provider<Activity> activityProvider,
        Provider<OkHttpClient> okHttpClientProvider,
        Provider<Retrofit> retrofitProvider) {
      // Same result as the constructor, exposed through the Factory interface.
      return new RecordingPlayMusicPresenterFactory(presenterMembersInjector, activityProvider, okHttpClientProvider, retrofitProvider);
    }
}
