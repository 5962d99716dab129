/*
 * Lazily builds two SettingsApi Retrofit services, one on the setting controller URL and one on
 * the configuration controller URL, each cached in its own field and both running over
 * BaseNetwork's static OkHttpClient.
 */
package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.SettingsApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class GiftApiProvider extends BaseNetwork {
    /**
     * Written only by getSettingsApi; a failed build leaves it null, so the next call retries.
     */
    private SettingsApi apiService;
    private SettingsApi payService;

    public SettingsApi getSettingsApi() {
        // Builds on settingControllerUrl. getPayService keeps its own service on
        // configurationControllerUrl.
        if (apiService == null) {
            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.settingControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(SettingsApi.class);
        }

        return apiService;
    }

    public SettingsApi getPayService() {
        // Builds on configurationControllerUrl, independently of getSettingsApi.
        if (payService == null) {
            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.configurationControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Nothing resets payService, so ServerConfig.configurationControllerUrl is read once,
            // on the first successful call.
            payService = retrofit.create(SettingsApi.class);
        }

        // Every call after the first returns the very same proxy object.
        return payService;
    }
}
