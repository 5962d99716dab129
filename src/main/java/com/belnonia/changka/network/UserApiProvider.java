package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.WorkApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every getter fills the same apiService field. The first getter called on an instance fixes the
 * base URL that all later getters return.
 */
public class UserApiProvider extends BaseNetwork {
    private WorkApi apiService;

    public WorkApi getWorkApi() {
        // If this runs first, every getter returns a service on singerControllerUrl.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.singerControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(WorkApi.class);
        }

        return apiService;
    }

    public WorkApi getFollowService() {
        // Uses musicControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.musicControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(WorkApi.class);
        }

        return apiService;
    }

    public WorkApi getFeedService() {
        // Uses homeChorusControllerUrl only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.homeChorusControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(WorkApi.class);
        }

        return apiService;
    }

    public WorkApi getRankService() {
        // Uses workPkControllerAltUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.workPkControllerAltUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(WorkApi.class);
        }

        return apiService;
    }

    public WorkApi getSearchService() {
        // Uses homePkControllerUrl only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.homePkControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(WorkApi.class);
        }

        return apiService;
    }


    public WorkApi getTopicService() {
        // Uses workControllerUrl, the same URL as getSettingService, only when nothing has been
        // built yet.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.workControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(WorkApi.class);
        }

        return apiService;
    }

    public WorkApi getNoticeService() {
        // Uses homeControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.homeControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(WorkApi.class);
        }

        return apiService;
    }

    public WorkApi getSettingService() {
        // Uses workControllerUrl, like getTopicService, only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.workControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(WorkApi.class);
        }

        return apiService;
    }
}
