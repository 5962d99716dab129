/*
 * Lazily builds one GiftApi Retrofit service on the goods store URL, over BaseNetwork's static
 * OkHttpClient and this instance's Gson, and returns that same service on every later call.
 */
package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.GiftApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonApiProvider extends BaseNetwork {
    private GiftApi apiService;

    public GiftApi getGiftApi() {
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.goodsStoreUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // ServerConfig.goodsStoreUrl is read only on the first successful call; later changes
            // to it are not picked up.
            apiService = retrofit.create(GiftApi.class);
        }

        return apiService;
    }
}
