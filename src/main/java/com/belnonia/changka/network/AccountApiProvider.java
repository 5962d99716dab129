package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.KtvBookingApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All five getters share one apiService. The first getter called on an instance fixes the base URL
 * every later call returns.
 */
public class AccountApiProvider extends BaseNetwork {
    private KtvBookingApi apiService;

    public KtvBookingApi getKtvBookingApi() {
        // If this runs first, every getter returns a service on storeControllerUrl.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.storeControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(KtvBookingApi.class);
        }

        return apiService;
    }

    public KtvBookingApi getProfileService() {
        // Uses bookingControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.bookingControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(KtvBookingApi.class);
        }

        return apiService;
    }

    public KtvBookingApi getWalletService() {
        // Uses paymentOrderControllerUrl only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.paymentOrderControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(KtvBookingApi.class);
        }

        return apiService;
    }

    public KtvBookingApi getMessageService() {
        // Uses paymentControllerUrl only when no earlier getter has built the service.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.paymentControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(KtvBookingApi.class);
        }

        return apiService;
    }

    public KtvBookingApi getReportService() {
        // Uses iworkControllerUrl only when apiService is still null.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.iworkControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            apiService = retrofit.create(KtvBookingApi.class);
        }

        return apiService;
    }
}
