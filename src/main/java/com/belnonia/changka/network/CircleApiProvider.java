/*
 * Hands out three LiveShowApi Retrofit services that differ only in base URL: the live URL, the
 * bar show controller URL and the bar controller URL. Each one is created on its getter's first
 * call over BaseNetwork's static OkHttpClient and then reused, so all three share one cache and
 * one set of interceptors.
 */
package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.LiveShowApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each of the three getters caches its own service, built on its own base URL.
 */
public class CircleApiProvider extends BaseNetwork {
    /**
     * Written only by getLiveShowApi and never reset, so a later change to ServerConfig.liveUrl
     * does not reach the stored service.
     */
    private LiveShowApi apiService;
    private LiveShowApi taskService;
    private LiveShowApi levelService;

    public LiveShowApi getLiveShowApi() {
        // Returns the service on liveUrl.
        if (apiService == null) {
            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.liveUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // If the builder throws on a malformed base URL, the field stays null and the next
            // call tries again.
            apiService = retrofit.create(LiveShowApi.class);
        }

        return apiService;
    }

    public LiveShowApi getTaskService() {
        // Returns the service on barShowControllerUrl.
        if (taskService == null) {
            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.barShowControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Kept apart from apiService even though the interface is the same, so calls through
            // it resolve against barShowControllerUrl.
            taskService = retrofit.create(LiveShowApi.class);
        }

        return taskService;
    }

    public LiveShowApi getLevelService() {
        // Returns the service on barControllerUrl.
        if (levelService == null) {
            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.barControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            levelService = retrofit.create(LiveShowApi.class);
        }

        return levelService;
    }
}
