/*
 * Serves UserSocialApi Retrofit services on the user info, task, account gold, follow, topic,
 * comment, praise, look, user music list, sign and pay controller URLs. Every getter follows the
 * same steps: when its field is null it builds a Retrofit instance over BaseNetwork's static
 * OkHttpClient with the RxJava call adapter and this instance's Gson, creates the proxy and stores
 * it; otherwise it returns the stored one. The services differ only in the base URL their relative
 * request paths resolve against.
 */
package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.UserSocialApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each of the eleven getters keeps its own service, built once on its own base URL.
 */
public class HomeApiProvider extends BaseNetwork {
    /**
     * Backs getUserSocialApi; SongApiProvider.getSingerService builds a DiscoverApi on the same
     * userInfoControllerUrl, which is a separate object.
     */
    private UserSocialApi apiService;
    private UserSocialApi discoverService;
    private UserSocialApi recordService;
    private UserSocialApi lyricService;
    private UserSocialApi mvService;
    private UserSocialApi stationService;
    private UserSocialApi activityService;
    private UserSocialApi tagService;
    private UserSocialApi eventService;
    private UserSocialApi adService;
    private UserSocialApi statService;

    /**
     * The URL is read only on the first successful call; changing
     * ServerConfig.userInfoControllerUrl later does not reach the stored service.
     */
    public UserSocialApi getUserSocialApi() {
        // Returns a service on userInfoControllerUrl.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.userInfoControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Stored only after create returns, so if the builder throws on a null or malformed
            // base URL the field stays null and the next call retries.
            apiService = retrofit.create(UserSocialApi.class);
        }

        return apiService;
    }

    /**
     * Same build as getUserSocialApi but on taskControllerUrl, so the two services share the
     * client, cache and interceptors yet resolve paths against different base URLs.
     */
    public UserSocialApi getDiscoverService() {
        // Returns a service on taskControllerUrl.
        if (discoverService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.taskControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            discoverService = retrofit.create(UserSocialApi.class);
        }

        return discoverService;
    }

    public UserSocialApi getRecordService() {
        // Returns a service on accountGoldControllerUrl.
        if (recordService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.accountGoldControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Each HomeApiProvider instance keeps its own proxy here; a second instance builds
            // another one on the same client.
            recordService = retrofit.create(UserSocialApi.class);
        }

        return recordService;
    }

    public UserSocialApi getLyricService() {
        // Returns a service on followControllerUrl.
        if (lyricService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.followControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // The only state this getter touches is its own field plus the static client and this
            // instance's Gson.
            lyricService = retrofit.create(UserSocialApi.class);
        }

        return lyricService;
    }

    public UserSocialApi getMvService() {
        // Returns a service on topicControllerUrl.
        if (mvService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.topicControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // The Retrofit object is discarded after create; only the proxy survives in mvService.
            mvService = retrofit.create(UserSocialApi.class);
        }

        return mvService;
    }

    public UserSocialApi getStationService() {
        // Returns a service on commentControllerUrl.
        if (stationService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.commentControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Written only by getStationService and never cleared, so it holds the service built
            // on commentControllerUrl for the life of this object.
            stationService = retrofit.create(UserSocialApi.class);
        }

        return stationService;
    }

    public UserSocialApi getActivityService() {
        // Returns a service on praiseControllerUrl.
        if (activityService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.praiseControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Like the other getters, this reads ServerConfig.praiseControllerUrl once, on the
            // first successful build.
            activityService = retrofit.create(UserSocialApi.class);
        }

        return activityService;
    }

    public UserSocialApi getTagService() {
        // Returns a service on lookControllerUrl.
        if (tagService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.lookControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // If the builder throws, tagService stays null and the next call to getTagService
            // builds again.
            tagService = retrofit.create(UserSocialApi.class);
        }

        return tagService;
    }

    public UserSocialApi getEventService() {
        // Returns a service on userMusicListControllerUrl.
        if (eventService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.userMusicListControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Requests through this proxy go through commonParamsInterceptor, so a form post gets
            // the common fields and sign only if userMusicListControllerUrl starts with the site
            // base URL.
            eventService = retrofit.create(UserSocialApi.class);
        }

        return eventService;
    }

    public UserSocialApi getAdService() {
        // Returns a service on signControllerUrl.
        if (adService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.signControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Nothing else assigns adService, so signControllerUrl stays the base URL for every
            // later call.
            adService = retrofit.create(UserSocialApi.class);
        }

        return adService;
    }

    public UserSocialApi getStatService() {
        // Returns a service on payControllerUrl.
        if (statService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.payControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            statService = retrofit.create(UserSocialApi.class);
        }

        // Reaching this return always yields a non-null service, since a failed build throws
        // before the field is set.
        return statService;
    }
}
