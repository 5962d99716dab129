/*
 * Lazily builds two LoginApi Retrofit services, one on the login controller URL and one on the SMS
 * controller URL, each kept in its own field and both using BaseNetwork's static OkHttpClient and
 * this instance's Gson.
 */
package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.LoginApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoApiProvider  extends BaseNetwork {
    /**
     * Written only by getLoginApi and never reset, so ServerConfig.loginControllerUrl is read once
     * per provider instance.
     */
    private LoginApi apiService;
    private LoginApi liveService;

    public LoginApi getLoginApi() {
        // Builds and caches the service on loginControllerUrl; getLiveService keeps its own instance.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.loginControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(LoginApi.class);
        }

        return apiService;
    }

    public LoginApi getLiveService() {
        // Builds and caches the service on smsControllerUrl, separate from getLoginApi.
        if (liveService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.smsControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // If the builder throws on a malformed smsControllerUrl, liveService stays null and
            // the next call builds again.
            liveService = retrofit.create(LoginApi.class);
        }

        return liveService;
    }
}
