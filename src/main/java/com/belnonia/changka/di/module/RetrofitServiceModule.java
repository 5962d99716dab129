/*
 * Provides a second Retrofit, built by RetrofitModule.build against the controller base URL from
 * ServerConfig, sharing the OkHttp client, call adapter and converter.
 */
package com.belnonia.changka.di.module;

import com.belnonia.changka.config.ServerConfig;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Provides the second Retrofit (NetworkProvider.getSecondRetrofit()): the app server's controller
 * paths (UserInfoController/, rankListController/, userMusicListController/ ...).
 */
public final class RetrofitServiceModule {
    private RetrofitServiceModule() {
    }

    public static Provider<Retrofit> provideRetrofitService(
            AppModule module, final Provider<OkHttpClient> okHttpClientProvider) {
        // Wrapped in ScopedProvider, so one instance is built on first use and reused after.
        return ScopedProvider.create(
                () -> RetrofitModule.build(ServerConfig.getControllerBaseUrl(), okHttpClientProvider.get()));
    }
}
