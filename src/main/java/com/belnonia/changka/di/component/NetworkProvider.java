/*
 * Exposes two separate Retrofit instances and one OkHttpClient to callers.
 */
package com.belnonia.changka.di.component;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public interface NetworkProvider {
    Retrofit getRetrofit();
    Retrofit getSecondRetrofit();
    OkHttpClient getOkHttpClient();
}
