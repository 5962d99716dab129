/*
 * Builder.build() requires an AppModule, and initialize then wires a scoped OkHttpClient and two
 * Retrofit providers from it. Each NetworkProvider method only calls get() on its provider. Both
 * Retrofit providers receive the same okHttpClientProvider.
 */
package com.belnonia.changka.di.component;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.di.module.AppModule;
import com.belnonia.changka.di.module.ApplicationModule;
import com.belnonia.changka.di.module.OkHttpModule;
import com.belnonia.changka.di.module.RetrofitModule;
import com.belnonia.changka.di.module.RetrofitServiceModule;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Supplies the client and both Retrofit instances that activity components read through
 * NetworkProvider. getRetrofit() and getSecondRetrofit() come from separate providers.
 */
public final class DaggerAppComponent implements NetworkProvider {
    private Provider<ChangKaApplication> applicationProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<Retrofit> retrofitServiceProvider;

    private DaggerAppComponent(Builder builder) {

        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        this.applicationProvider =
                ScopedProvider.create(
                        ApplicationModule.provideApplication(builder.appModule));

        // Scoped, so repeated getOkHttpClient() calls return the first client created.
        this.okHttpClientProvider =
                ScopedProvider.create(
                        OkHttpModule.provideOkHttpClient(builder.appModule));

        this.retrofitProvider =
                RetrofitModule.provideRetrofit(
                        builder.appModule, okHttpClientProvider);

        // Given the same okHttpClientProvider as retrofitProvider, and not wrapped in
        // ScopedProvider here.
        this.retrofitServiceProvider =
                RetrofitServiceModule.provideRetrofitService(
                        builder.appModule, okHttpClientProvider);
    }

    @Override
    public Retrofit getRetrofit() {

        return retrofitProvider.get();
    }

    @Override
    public Retrofit getSecondRetrofit() {

        return retrofitServiceProvider.get();
    }

    @Override
    public OkHttpClient getOkHttpClient() {

        return okHttpClientProvider.get();
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        /**
         * A missing appModule throws IllegalStateException. The setter rejects null.
         */
        public NetworkProvider build() {
            if (appModule == null) {
                throw new IllegalStateException("appModule must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            if (appModule == null) {
                throw new NullPointerException("appModule");
            }
            this.appModule = appModule;
            return this;
        }
    }
}
