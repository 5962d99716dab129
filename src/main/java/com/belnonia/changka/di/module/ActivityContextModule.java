package com.belnonia.changka.di.module;

import android.app.Activity;

import dagger.internal.Factory;

/**
 * Provides the ActivityModule's activity to the presenters of DaggerActivityComponent.
 */
public final class ActivityContextModule {
    private ActivityContextModule() {
    }

    public static Factory<Activity> provideActivity(final ActivityModule module) {
        return module::provideActivity;
    }
}
