/*
 * Lazily builds one MessageApi Retrofit service on the notification controller URL over
 * BaseNetwork's static client and keeps it for later calls; AlbumApiProvider builds its own
 * service on the same URL.
 */
package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.MessageApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatApiProvider extends BaseNetwork {
    private MessageApi apiService;

    /**
     * ServerConfig.notificationControllerUrl is read only on the first successful call.
     */
    public MessageApi getMessageApi() {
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
}
