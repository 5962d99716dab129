/*
 * Dagger-style factory that yields the fragment a FragmentModule holds; create and the constructor
 * only wrap the module, and each get returns that same fragment object.
 */
package com.belnonia.changka.di.module;

import android.support.v4.app.Fragment;

import dagger.internal.Factory;

/**
 * Provides the FragmentModule's fragment.
 */
public final class FragmentModule_ProvideFragmentFactory implements Factory<Fragment> {
    private final FragmentModule module;

    public FragmentModule_ProvideFragmentFactory(FragmentModule module) {
        this.module = module;
    }

    @Override
    public Fragment get() {
        return module.provideFragment();
    }

    public static Factory<Fragment> create(FragmentModule module) {
        return new FragmentModule_ProvideFragmentFactory(module);
    }
}
