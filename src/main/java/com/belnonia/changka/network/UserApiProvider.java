/*
 * Supplies WorkApi Retrofit services on seven ServerConfig base URLs: singer, music, home chorus,
 * work PK alt, home PK, work and home controller URLs. Each getter lazily builds a proxy over
 * BaseNetwork's static OkHttpClient and this instance's Gson and stores it in a field for reuse.
 * The two getters on workControllerUrl write the same field, so whichever runs first builds the
 * object that the other then returns.
 */
package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.WorkApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each getter keeps its own service on its own base URL; getTopicService and getSettingService
 * share apiService, both on workControllerUrl.
 */
public class UserApiProvider extends BaseNetwork {
    /**
     * Written by two getters with identical build steps; once either has stored a proxy, neither
     * builds again.
     */
    private WorkApi apiService;
    /**
     * Backs getWorkApi; getWorkApi never reads or writes apiService.
     */
    private WorkApi workService;
    private WorkApi followService;
    private WorkApi feedService;
    private WorkApi rankService;
    private WorkApi searchService;
    private WorkApi noticeService;

    /**
     * ServerConfig.singerControllerUrl is read only on the first successful call; later changes do
     * not reach the stored service.
     */
    public WorkApi getWorkApi() {
        // Builds the service on singerControllerUrl on first use.
        if (workService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.singerControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            workService = retrofit.create(WorkApi.class);
        }

        return workService;
    }

    public WorkApi getFollowService() {
        // Builds the service on musicControllerUrl on first use.
        if (followService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.musicControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // If the builder throws, followService stays null and the next call to
            // getFollowService retries.
            followService = retrofit.create(WorkApi.class);
        }

        return followService;
    }

    public WorkApi getFeedService() {
        // Uses homeChorusControllerUrl only when feedService is still null.
        if (feedService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.homeChorusControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            feedService = retrofit.create(WorkApi.class);
        }

        return feedService;
    }

    public WorkApi getRankService() {
        // Builds the service on workPkControllerAltUrl on first use.
        if (rankService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.workPkControllerAltUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // The Retrofit object is dropped after create; only the proxy survives in rankService.
            rankService = retrofit.create(WorkApi.class);
        }

        return rankService;
    }

    public WorkApi getSearchService() {
        // Uses homePkControllerUrl only when searchService is still null.
        if (searchService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.homePkControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Nothing reassigns searchService later, so this proxy is kept for the life of the
            // provider.
            searchService = retrofit.create(WorkApi.class);
        }

        return searchService;
    }


    /**
     * Called after getSettingService, this returns the object getSettingService built, and the
     * reverse also holds.
     */
    public WorkApi getTopicService() {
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
        // Builds the service on homeControllerUrl on first use.
        if (noticeService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.homeControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Written only by getNoticeService, so homeControllerUrl is read once per provider
            // instance.
            noticeService = retrofit.create(WorkApi.class);
        }

        return noticeService;
    }

    /**
     * Identical to getTopicService step for step; both read and write apiService on
     * workControllerUrl.
     */
    public WorkApi getSettingService() {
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
