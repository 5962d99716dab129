package com.belnonia.changka.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceProvider extends BaseNetwork {

    private Object service;


    /**
     * Creates the service on the first call and returns the cached one afterwards.
     */
    @SuppressWarnings("unchecked")
    public <T> T createService(Class<T> clazz, String baseUrl) {
        // Neither clazz nor baseUrl is checked once service exists, so every later call gets the
        // first service, whatever arguments it passes.
        if (service == null) {
            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            service = retrofit.create(clazz);
        }

        return (T) service;
    }
}
