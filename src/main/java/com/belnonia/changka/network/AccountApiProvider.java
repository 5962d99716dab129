/*
 * Supplies KtvBookingApi Retrofit services, one for each of five ServerConfig base URLs, each
 * built on its getter's first call and then returned from a field. All five go through
 * BaseNetwork's static OkHttpClient, so they share its disk cache, its offline handling and its
 * common-parameter interceptor, and they decode JSON with this instance's Gson. The fields belong
 * to the instance, so a second AccountApiProvider builds its own five services on top of the same
 * client.
 */
package com.belnonia.changka.network;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.api.KtvBookingApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each of the five getters keeps its own service, built once on its own base URL.
 */
public class AccountApiProvider extends BaseNetwork {
    /**
     * Null until getKtvBookingApi first succeeds; no other method writes it and nothing clears it
     * afterwards.
     */
    private KtvBookingApi apiService;
    private KtvBookingApi profileService;
    private KtvBookingApi walletService;
    private KtvBookingApi messageService;
    private KtvBookingApi reportService;

    /**
     * The base URL is read only on the first successful call, so a later change to
     * ServerConfig.storeControllerUrl does not reach the service already stored.
     */
    public KtvBookingApi getKtvBookingApi() {
        // Returns a service on storeControllerUrl.
        if (apiService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.storeControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            // Only the proxy is kept, not the Retrofit object; if the builder throws, for example
            // on a null or malformed base URL, the field stays null and the next call tries again.
            apiService = retrofit.create(KtvBookingApi.class);
        }

        return apiService;
    }

    /**
     * Same build steps as getKtvBookingApi, so the two services differ only in the base URL their
     * relative request paths resolve against.
     */
    public KtvBookingApi getProfileService() {
        // Returns a service on bookingControllerUrl.
        if (profileService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.bookingControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            profileService = retrofit.create(KtvBookingApi.class);
        }

        return profileService;
    }

    /**
     * ServerConfig.paymentOrderControllerUrl is read on first use only; the stored service is then
     * reused for the life of this instance.
     */
    public KtvBookingApi getWalletService() {
        // Returns a service on paymentOrderControllerUrl.
        if (walletService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.paymentOrderControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            walletService = retrofit.create(KtvBookingApi.class);
        }

        return walletService;
    }

    public KtvBookingApi getMessageService() {
        // Returns a service on paymentControllerUrl.
        if (messageService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.paymentControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            messageService = retrofit.create(KtvBookingApi.class);
        }

        return messageService;
    }

    public KtvBookingApi getReportService() {
        // Returns a service on iworkControllerUrl.
        if (reportService == null) {

            // create api service
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.iworkControllerUrl)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            reportService = retrofit.create(KtvBookingApi.class);
        }

        return reportService;
    }
}
