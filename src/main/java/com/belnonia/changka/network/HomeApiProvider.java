package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.UserSocialApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All eleven getters fill the same apiService field. The first getter called on an instance fixes
 * the base URL that every later getter returns.
 */
public class HomeApiProvider extends BaseNetwork {
    private UserSocialApi apiService;

    public UserSocialApi getUserSocialApi() {
        // If this runs first, every getter returns a service on userInfoControllerUrl.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.userInfoControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    public UserSocialApi getDiscoverService() {
        // Uses taskControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.taskControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    public UserSocialApi getRecordService() {
        // Uses accountGoldControllerUrl only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.accountGoldControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    public UserSocialApi getLyricService() {
        // Uses followControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.followControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    public UserSocialApi getMvService() {
        // Uses topicControllerUrl only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.topicControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    public UserSocialApi getStationService() {
        // Uses commentControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.commentControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    public UserSocialApi getActivityService() {
        // Uses praiseControllerUrl only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.praiseControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    public UserSocialApi getTagService() {
        // Uses lookControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.lookControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    public UserSocialApi getEventService() {
        // Uses userMusicListControllerUrl only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.userMusicListControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    public UserSocialApi getAdService() {
        // Uses signControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.signControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    public UserSocialApi getStatService() {
        // Uses payControllerUrl only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.payControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }
}
