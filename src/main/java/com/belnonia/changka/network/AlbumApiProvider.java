/*
 * Lazily builds two MessageApi Retrofit services, one on the notification controller URL and one
 * on the cloud storage controller URL, and keeps each in its own field for reuse. Both run over
 * BaseNetwork's static OkHttpClient and this instance's Gson.
 */
package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.MessageApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlbumApiProvider extends BaseNetwork {
    /**
     * Written only by getNotificationApi; ChatApiProvider builds a separate MessageApi on the same
     * URL and keeps it in its own field.
     */
    private MessageApi apiService;
    private MessageApi bannerService;

    public MessageApi getNotificationApi() {
        // Builds on notificationControllerUrl the first time it is called.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.notificationControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(MessageApi.class);
        }

        return apiService;
    }

    public MessageApi getBannerService() {
        // Builds on cloudStorageControllerUrl the first time it is called.
        if (bannerService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.cloudStorageControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Kept apart from apiService, so calls through this proxy resolve against
            // cloudStorageControllerUrl and never the notification URL.
            bannerService = retrofit.create(MessageApi.class);
        }

        return bannerService;
    }
}
