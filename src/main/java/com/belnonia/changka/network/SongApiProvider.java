/*
 * Provides four DiscoverApi Retrofit services on the singer, user info, rank list and PK activity
 * controller URLs. Each getter checks its own field, builds a Retrofit instance over BaseNetwork's
 * static OkHttpClient and this instance's Gson when the field is null, and returns the stored
 * proxy afterwards.
 */
package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.DiscoverApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each getter builds and keeps its own service on its own base URL.
 */
public class SongApiProvider extends BaseNetwork {
    private DiscoverApi apiService;
    private DiscoverApi singerService;
    private DiscoverApi playlistService;
    private DiscoverApi commentService;

    /**
     * UserApiProvider.getWorkApi builds a WorkApi on the same singerControllerUrl; the two proxies
     * are separate objects with separate interfaces.
     */
    public DiscoverApi getDiscoverApi() {
        // The service is built on singerControllerUrl.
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

    /**
     * Shares userInfoControllerUrl with HomeApiProvider.getUserSocialApi but builds and keeps its
     * own DiscoverApi proxy.
     */
    public DiscoverApi getSingerService() {
        // Uses userInfoControllerUrl.
        if (singerService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.userInfoControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            singerService = retrofit.create(DiscoverApi.class);
        }

        return singerService;
    }

    public DiscoverApi getPlaylistService() {
        // Uses rankListControllerUrl.
        if (playlistService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.rankListControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Nothing reassigns playlistService after the first build, so later calls ignore any
            // change to rankListControllerUrl.
            playlistService = retrofit.create(DiscoverApi.class);
        }

        return playlistService;
    }

    /**
     * The base URL here is ServerConfig.pkActivityControllerUrl, read only on the first successful
     * call.
     */
    public DiscoverApi getCommentService() {
        // Builds its own service on first call.
        if (commentService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.pkActivityControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // If the builder throws, for example on a malformed base URL, commentService stays
            // null and the next call retries.
            commentService = retrofit.create(DiscoverApi.class);
        }

        return commentService;
    }
}
