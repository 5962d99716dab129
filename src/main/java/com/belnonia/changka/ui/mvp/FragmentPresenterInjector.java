/*
 * Dagger members injector that sets a BasePresenter's fragment field from a Provider; create wraps
 * a given provider in a new injector.
 */
package com.belnonia.changka.ui.mvp;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the {@link Fragment} into a {@link BasePresenter}.
 */
public final class FragmentPresenterInjector<T extends MvpView> implements MembersInjector<BasePresenter<T>> {

    private final Provider<Fragment> fragmentProvider;

    public FragmentPresenterInjector(Provider<Fragment> fragmentProvider) {
        // The assert is only checked when the JVM runs with assertions enabled.
        assert fragmentProvider != null;
        this.fragmentProvider = fragmentProvider;
    }

    @Override
    public void injectMembers(BasePresenter<T> instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get is called once per injection; whether it returns the same fragment each time depends
        // on the provider.
        instance.fragment = fragmentProvider.get();
    }

    public static <T extends MvpView> MembersInjector<BasePresenter<T>> create(
            Provider<Fragment> fragment) {
        return new FragmentPresenterInjector<T>(fragment);
    }
}
