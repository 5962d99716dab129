/*
 * Hands out the application held by an AppModule through a Factory whose get reads the module's
 * field each time.
 */
package com.belnonia.changka.di.module;

import com.belnonia.changka.app.ChangKaApplication;

import dagger.internal.Factory;

/**
 * Provides the application held by the AppModule.
 */
public final class ApplicationModule {
    private ApplicationModule() {
    }

    public static Factory<ChangKaApplication> provideApplication(final AppModule module) {
        return () -> module.application;
    }
}
