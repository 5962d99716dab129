/*
 * Base for Weibo open API calls: holds the app key and OAuth token, builds request URLs, and runs
 * one request asynchronously. The reply is read on OkHttp's thread and handed to the listener on
 * the main thread. A 200 goes to onComplete, and any other status or an I/O failure goes to
 * onWeiboException. One OkHttpClient, created on the first request, is shared by every subclass
 * instance.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.API;

import android.os.Handler;
import android.os.Looper;

import com.belnonia.changka.config.ServerConfig;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Weibo open API request shared by LogoutApi and UsersApi: sends the request on OkHttp's threads
 * and hands the reply text (or the failure) to the RequestListener on the main thread.
 */
abstract class WeiboOpenApi {
    /**
     * Each path given to url is appended to this root before ServerConfig.serverUrl sees it.
     */
    static final String API_SERVER = "https://api.weibo.com/";
    private static OkHttpClient client;

    protected final String appKey;
    protected final Oauth2AccessToken accessToken;

    WeiboOpenApi(String appKey, Oauth2AccessToken accessToken) {
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    protected String url(String path) {
        return ServerConfig.serverUrl(API_SERVER + path);
    }

    protected void request(Request request, final RequestListener listener) {
        // Created lazily and then reused, so all requests share its connection pool.
        if (client == null) client = new OkHttpClient();
        // Listener calls are posted through this handler so callers can touch views.
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The IOException text is wrapped, so the listener sees only its message,
                        // not its type.
                        if (listener != null) listener.onWeiboException(new WeiboException(e.toString()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here, off the main thread, because string() does network I/O
                // and can be called only once. A missing body becomes "".
                final String body = response.body() == null ? "" : response.body().string();
                // The response is closed before posting, so the runnable holds only the copied
                // code and text.
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        // Only status 200 counts as success. Any other status, such as 401 with a
                        // JSON error body, arrives as "401 " followed by that body.
                        if (code == 200) listener.onComplete(body);
                        else listener.onWeiboException(new WeiboException(code + " " + body));
                    }
                });
            }
        });
    }
}
