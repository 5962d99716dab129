package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.DiscoverApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All four getters share one apiService. The first one called on an instance decides the base URL
 * for all of them.
 */
public class SongApiProvider extends BaseNetwork {
    private DiscoverApi apiService;

    public DiscoverApi getDiscoverApi() {
        // If this runs first, the service is built on singerControllerUrl.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.singerControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(DiscoverApi.class);
        }

        return apiService;
    }

    public DiscoverApi getSingerService() {
        // Uses userInfoControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.userInfoControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(DiscoverApi.class);
        }

        return apiService;
    }

    public DiscoverApi getPlaylistService() {
        // Uses rankListControllerUrl only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.rankListControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(DiscoverApi.class);
        }

        return apiService;
    }

    public DiscoverApi getCommentService() {
        // Uses discoverServiceUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.pkActivityControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(DiscoverApi.class);
        }

        return apiService;
    }
}
