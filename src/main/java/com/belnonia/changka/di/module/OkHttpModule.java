package com.belnonia.changka.di.module;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

/**
 * Provides the OkHttp client both Retrofit instances and the presenters share (DaggerAppComponent
 * scopes it, so one client is built).
 */
public final class OkHttpModule {
    private OkHttpModule() {
    }

    public static Factory<OkHttpClient> provideOkHttpClient(final AppModule module) {
        return () -> new OkHttpClient();
    }
}
