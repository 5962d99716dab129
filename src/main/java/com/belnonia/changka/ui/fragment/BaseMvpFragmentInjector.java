/*
 * Fills in a BaseMvpFragment's injected fields. It first runs the injector for the Fragment base
 * class, then assigns mPresenter from the Provider, so the presenter comes from a fresh provider
 * get on each injection. The static create factory only wraps the two collaborators. The
 * constructor's asserts run only when Java assertions are enabled.
 */
package com.belnonia.changka.ui.fragment;

import android.support.v4.app.Fragment;

import com.belnonia.changka.ui.mvp.Presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the members of a {@link BaseMvpFragment}, including its presenter.
 *
 * @param <T> the type of {@link Presenter} used by the fragment
 */
public final class BaseMvpFragmentInjector<T extends Presenter> implements MembersInjector<BaseMvpFragment<T>> {

    private final MembersInjector<Fragment> parentInjector;
    private final Provider<T> presenterProvider;

    public BaseMvpFragmentInjector(MembersInjector<Fragment> parentInjector,
                                   Provider<T> presenterProvider) {
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(BaseMvpFragment<T> instance) {
        // A null fragment fails fast, before the parent injector is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        parentInjector.injectMembers(instance);
        // Runs after the parent injector, so base-class fields are set before the presenter.
        instance.mPresenter = presenterProvider.get();
    }

    public static <T extends Presenter> MembersInjector<BaseMvpFragment<T>> create(
            MembersInjector<Fragment> parentInjector, Provider<T> presenterProvider) {

        return new BaseMvpFragmentInjector<>(parentInjector, presenterProvider);
    }

}
