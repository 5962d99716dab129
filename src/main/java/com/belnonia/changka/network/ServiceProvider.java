package com.belnonia.changka.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceProvider extends BaseNetwork {

    private Object service;
    private Class<?> serviceClass;
    private String serviceBaseUrl;


    /**
     * Creates the service on the first call and returns the cached one afterwards for the same
     * interface and base URL.
     */
    @SuppressWarnings("unchecked")
    public <T> T createService(Class<T> clazz, String baseUrl) {
        // The service is rebuilt when clazz or baseUrl differs from the cached one.
        if (service == null || serviceClass != clazz
                || (baseUrl != null && !baseUrl.equals(serviceBaseUrl))) {
            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            service = retrofit.create(clazz);
            serviceClass = clazz;
            serviceBaseUrl = baseUrl;
        }

        return (T) service;
    }
}
