/*
 * Builds FindContentPresenter instances for dependency injection. Each get() constructs a new
 * presenter from the current Retrofit and Activity providers, then runs the members injector on it
 * before returning it. create is a static shortcut for the constructor. The asserts reject null
 * dependencies only when Java assertions are enabled.
 */
package com.belnonia.changka.ui.fragment.FindContentFragment;

import android.app.Activity;

import retrofit2.Retrofit;

public final class FindContentPresenterFactory implements dagger.internal.Factory<FindContentPresenter> {
    private final dagger.MembersInjector<FindContentPresenter> membersInjector;
    private final javax.inject.Provider<Retrofit> retrofitProvider;
    private final javax.inject.Provider<Activity> activityProvider;

    public FindContentPresenterFactory(dagger.MembersInjector<FindContentPresenter> membersInjector, javax.inject.Provider<Retrofit> retrofitProvider, javax.inject.Provider<Activity> activityProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public FindContentPresenter get() {
        FindContentPresenter instance = new FindContentPresenter(retrofitProvider.get(), activityProvider.get());
        // Member injection runs after the constructor, so the constructor cannot use any injected
        // fields.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static dagger.internal.Factory<FindContentPresenter> create(dagger.MembersInjector<FindContentPresenter> membersInjector, javax.inject.Provider<Retrofit> retrofitProvider, javax.inject.Provider<Activity> activityProvider) {
        return new FindContentPresenterFactory(membersInjector, retrofitProvider, activityProvider);
    }
}
