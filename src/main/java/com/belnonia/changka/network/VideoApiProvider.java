package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.LoginApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoApiProvider  extends BaseNetwork {
    private LoginApi apiService;

    public LoginApi getLoginApi() {
        // Shares apiService with getLiveService. If that ran first, this returns the service built
        // on smsControllerUrl.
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
        // Builds on smsControllerUrl only if no service exists yet. Otherwise it returns whatever
        // getLoginApi built.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.smsControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(LoginApi.class);
        }

        return apiService;
    }
}
