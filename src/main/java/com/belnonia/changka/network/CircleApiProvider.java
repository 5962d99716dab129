package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.LiveShowApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The three getters share one apiService. The first one called on an instance decides the base URL
 * for all of them.
 */
public class CircleApiProvider extends BaseNetwork {
    private LiveShowApi apiService;

    public LiveShowApi getLiveShowApi() {
        // If this runs first, every getter returns a service on liveUrl.
        if (apiService == null) {
            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.liveUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(LiveShowApi.class);
        }

        return apiService;
    }

    public LiveShowApi getTaskService() {
        // Uses barShowControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {
            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.barShowControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(LiveShowApi.class);
        }

        return apiService;
    }

    public LiveShowApi getLevelService() {
        // Uses barControllerUrl only when apiService is still null.
        if (apiService == null) {
            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.barControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(LiveShowApi.class);
        }

        return apiService;
    }
}
