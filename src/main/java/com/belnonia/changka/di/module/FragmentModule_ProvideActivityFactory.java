/*
 * Dagger-style factory that yields the activity of a FragmentModule's fragment; each get asks the
 * module again instead of caching a result, so it reflects whatever activity the fragment has at
 * that moment.
 */
package com.belnonia.changka.di.module;

import android.app.Activity;

import dagger.internal.Factory;

/**
 * Provides the activity of the FragmentModule's fragment.
 */
public final class FragmentModule_ProvideActivityFactory implements Factory<Activity> {
    private final FragmentModule module;

    public FragmentModule_ProvideActivityFactory(FragmentModule module) {
        this.module = module;
    }

    @Override
    public Activity get() {
        return module.provideActivity();
    }

    public static Factory<Activity> create(FragmentModule module) {
        return new FragmentModule_ProvideActivityFactory(module);
    }
}
