/*
 * Builds the Retrofit for the site base URL from ServerConfig on the shared OkHttp client. build
 * is also used by RetrofitServiceModule, so both instances get the same RxJava call adapter and
 * Gson converter and differ only in base URL.
 */
package com.belnonia.changka.di.module;

import com.belnonia.changka.config.ServerConfig;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the first Retrofit (NetworkProvider.getRetrofit()): the KTV-box server, whose APIs use
 * the KMSong/, KMRoom/ and KMSinger/ paths from the site root.
 */
public final class RetrofitModule {
    private RetrofitModule() {
    }

    public static Provider<Retrofit> provideRetrofit(
            AppModule module, final Provider<OkHttpClient> okHttpClientProvider) {
        // ScopedProvider builds on the first get and returns that same instance afterwards, so the
        // base URL and the client are read only once.
        return ScopedProvider.create(() -> build(ServerConfig.getSiteBaseUrl(), okHttpClientProvider.get()));
    }

    static Retrofit build(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
