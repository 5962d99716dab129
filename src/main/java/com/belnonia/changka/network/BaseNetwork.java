/*
 * Provides the OkHttp client and Gson that every provider in this package builds its Retrofit
 * services on. One static client, made on first request, runs an offline-cache interceptor, a
 * common-parameter interceptor and a logging interceptor over a 50 MB disk cache. For site URLs,
 * form posts get three common fields and an MD5 sign in the body, while multipart requests get
 * them in the query string. When the network is down, requests are forced to the cache and accept
 * entries up to a day stale.
 */
package com.belnonia.changka.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.data.net.NetworkBase;
import com.belnonia.changka.utils.NullToEmptyStringAdapter;
import com.belnonia.changka.utils.hash.Md5Utils;
import com.belnonia.changka.utils.hash.QueryStringBuilder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class BaseNetwork {
    private Gson gson;

    /**
     * Shared by every subclass and instance; the interceptors inside it are the ones belonging to
     * whichever instance first called getOkHttpClient.
     */
    private static OkHttpClient okHttpClient = null; // single instance
    /**
     * Static, so the setLevel calls in commonParamsInterceptor change logging for every request on
     * the shared client.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

    /**
     * Evaluated when the class is initialized, so ChangKaApplication.getInstance() must already
     * return the application by then or class initialization fails.
     */
    private static File cacheFile = new File(ChangKaApplication.getInstance().getAppContext().getCacheDir(), "changkaCache");
    private static int cacheSize = 50 * 1024 * 1024; // 50 Mb
    private static Cache httpCache = new Cache(cacheFile, cacheSize);

    private CacheControl cacheControl;

    /**
     * Builds the client once and returns the same object afterwards; application interceptors run
     * in the order added, so onlineCacheInterceptor sees each request before the common parameters
     * are added.
     */
    protected synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            HttpLoggingInterceptor.Level levelLog = HttpLoggingInterceptor.Level.NONE;

            // The same interceptor is added twice: as a network interceptor its rewritten
            // Cache-Control is what the disk cache stores, and as an application interceptor it
            // turns offline requests into cache-only ones before the cache is consulted.
            okHttpClient = new OkHttpClient.Builder()

                    //cache
                    .addNetworkInterceptor(onlineCacheInterceptor)
                    .addInterceptor(onlineCacheInterceptor)

                    //header
                    .addInterceptor(commonParamsInterceptor)

                    .addInterceptor(loggingInterceptor.setLevel(levelLog)) // log request
                    .cache(httpCache)
                    .build();
        }

        return okHttpClient;
    }


    private Interceptor onlineCacheInterceptor = new Interceptor() {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            //如果没有网络，则启用 FORCE_CACHE
            if (!NetworkBase.isNetworkAvailable()) {
                // Applies getCacheControl (only-if-cached, max-stale one day), so the request
                // never reaches the network; OkHttp answers with a 504 when no usable cached entry
                // exists.
                request = request.newBuilder()
                        .cacheControl(getCacheControl())
                        .build();
            }

            Response originalResponse = chain.proceed(request);
            if (NetworkBase.isNetworkAvailable()) {
                //有网络时 设置缓存超时时间0个小时 ,意思就是不读取缓存数据
                int maxAge = 0;
                // max-age=0 makes a stored copy stale at once, so while online every request goes
                // back to the server instead of being answered from the cache.
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                //无网络时，设置超时为1天
                int maxStale = 60 * 60 * 24;
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }

        }
    };

    /**
     * Only for URLs that start with the site base URL: adds deviceNo, mobiFactory and mobiType,
     * plus a sign when an apiKey is set. Other hosts pass through unchanged.
     */
    private Interceptor commonParamsInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // A plain prefix match on the full URL string; a request with neither a FormBody nor a
            // MultipartBody, such as a GET with no body, is forwarded unchanged even on the site
            // URL.
            if (request.url().toString().startsWith(ServerConfig.getSiteBaseUrl())) {
                if (request.body() instanceof FormBody) {
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    FormBody formBody = (FormBody) request.body();

                    if (formBody != null) {
                        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                        //把原来的参数添加到新的构造器
                        Map<String, String> paramsMap = new HashMap<>();
                        for (int i = 0; i < formBody.size(); i++) {
                            bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                            paramsMap.put(formBody.encodedName(i), formBody.encodedValue(i));
                        }
                        //添加公共参数
                        paramsMap.put("deviceNo", ChangKaApplication.getInstance().serialNumber);
                        paramsMap.put("mobiFactory", ChangKaApplication.getInstance().ipAddress);
                        paramsMap.put("mobiType", ChangKaApplication.getInstance().address);
                        bodyBuilder.addEncoded("deviceNo", ChangKaApplication.getInstance().serialNumber);
                        bodyBuilder.addEncoded("mobiFactory", ChangKaApplication.getInstance().ipAddress);
                        bodyBuilder.addEncoded("mobiType", ChangKaApplication.getInstance().address);

                        // The sign is the MD5 hex of the sorted query plus "&key=" and the apiKey.
                        // The sign field itself is not part of what is signed. With no apiKey, only
                        // the common params are added.
                        if(!TextUtils.isEmpty(ChangKaApplication.getInstance().apiKey)) {
                            // For example, if buildSortedQuery returned
                            // "a=1&deviceNo=D&mobiFactory=F&mobiType=T" and the apiKey were K, the
                            // MD5 input would be the bytes of that text followed by "&key=K";
                            // getBytes() uses the platform default charset.
                            String hex = Md5Utils.md5HexOfBytes(String.format("%s&key=%s", QueryStringBuilder.buildSortedQuery(paramsMap), ChangKaApplication.getInstance().apiKey).getBytes());
                            bodyBuilder.addEncoded("sign", hex);
                        }
                        //创建一个新的请求体
                        request = request.newBuilder().post(bodyBuilder.build()).build();
                    }


                } else if (request.body() instanceof MultipartBody) {
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                    // The multipart parts are not read; the three common fields go into the URL
                    // query next to any query parameters the request already had.
                    HttpUrl httpUrl = request.url().newBuilder()
                            .addQueryParameter("deviceNo", ChangKaApplication.getInstance().serialNumber)
                            .addQueryParameter("mobiFactory", ChangKaApplication.getInstance().ipAddress)
                            .addQueryParameter("mobiType", ChangKaApplication.getInstance().address)
                            .build();
                    Map<String, String> params = new HashMap<>();
                    // Only the first value of each query name is signed, and these values come
                    // back decoded, unlike the encoded form values signed above; the multipart
                    // parts never enter the sign.
                    for (String key : httpUrl.queryParameterNames()) {
                        params.put(key, httpUrl.queryParameterValues(key).get(0));
                    }

                    HttpUrl httpUrlWithSign = null;
                    if(!TextUtils.isEmpty(ChangKaApplication.getInstance().apiKey)) {
                        String paramStringWithApiKey = String.format("%s&key=%s", QueryStringBuilder.buildSortedQuery(params), ChangKaApplication.getInstance().apiKey);
                        String hex = Md5Utils.md5HexOfBytes(paramStringWithApiKey.getBytes());
                        httpUrlWithSign = httpUrl.newBuilder()
                                .addQueryParameter("sign", hex)
                                .build();
                    }


                    // Without an apiKey the URL carries the common params but no sign.
                    request = request.newBuilder().url((httpUrlWithSign==null)?httpUrl:httpUrlWithSign).build();
                }

            }

            return chain.proceed(request);
        }
    };

    private CacheControl getCacheControl() {
        if(cacheControl == null) {
            cacheControl = new CacheControl.Builder()
                    //设置 没有网络的时候 使用离线缓存
                    .maxStale(1, TimeUnit.DAYS)
                    .onlyIfCached()
                    .build();
        }
        return cacheControl;
    }

    /**
     * Built once per instance with NullToEmptyStringAdapter registered for String, and shared by
     * every service this instance creates.
     */
    protected Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(String.class, new NullToEmptyStringAdapter())
                    .create();
        }
        return gson;
    }

}
