/*
 * Builds NewHeroRankPresenterImpl instances for dependency injection. On each get() it takes a
 * fresh Retrofit and Activity from its providers and constructs the presenter with them. It then
 * applies the members injector before returning the presenter. The static create method wraps the
 * constructor and adds no caching, so every get() yields a new presenter.
 */
package com.belnonia.changka.ui.fragment.NewHeroRankFragment;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NewHeroRankPresenterFactory implements Factory<NewHeroRankPresenterImpl> {
    private final MembersInjector<NewHeroRankPresenterImpl> membersInjector;
    private final Provider<Retrofit> retrofitProvider;
    private final Provider<Activity> activityProvider;

    public NewHeroRankPresenterFactory(
            MembersInjector<NewHeroRankPresenterImpl> membersInjector,
            Provider<Retrofit> retrofitProvider,
            Provider<Activity> activityProvider) {
        // Checked only when the JVM has assertions enabled; otherwise a null is stored and fails
        // at the first get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public NewHeroRankPresenterImpl get() {
        return createPresenter();
    }

    public NewHeroRankPresenterImpl createPresenter() {
        // Both providers are read again on every call, so each presenter gets whatever they supply
        // at that moment.
        NewHeroRankPresenterImpl presenter = new NewHeroRankPresenterImpl(retrofitProvider.get(), activityProvider.get());

        // Runs after the constructor, so injected fields are not yet available while the presenter
        // is being constructed.
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    public static Factory<NewHeroRankPresenterImpl> create(
            MembersInjector<NewHeroRankPresenterImpl> membersInjector,
            Provider<Retrofit> retrofitProvider,
            Provider<Activity> activityProvider) {
        return new NewHeroRankPresenterFactory(
                membersInjector, retrofitProvider, activityProvider);
    }
}
