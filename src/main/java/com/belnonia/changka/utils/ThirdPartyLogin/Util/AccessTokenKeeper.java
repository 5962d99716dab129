/*
 * Persists one Weibo OAuth token in a private SharedPreferences file and reads it back.
 * writeAccessToken stores the user id, token, refresh token and expiry, and readAccessToken
 * rebuilds a token from those same keys, filling in "" and 0 where a key is missing. clear empties
 * the file.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博 Token (SharedPreferences). readAccessToken never returns null: with nothing stored the
 * token's expiry time is 0.
 */
public class AccessTokenKeeper {
    /**
     * Each key below belongs only to this file, so clear can wipe the whole file without touching
     * other preferences.
     */
    private static final String PREFERENCES_NAME = "weibo_access_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    /**
     * Holds the absolute expiry time from getExpiresTime, not a duration, despite the key's name.
     */
    private static final String KEY_EXPIRES_IN = "expires_in";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing and leaves any earlier token in place.
        if (context == null || token == null) return;
        // apply writes to disk in the background, but a readAccessToken straight after already
        // sees the new values through the in-memory preferences.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES_IN, token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        // With no context there is nothing to read, so the caller gets the same empty token as a
        // first run.
        if (context == null) return token;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    public static void clear(Context context) {
        if (context == null) return;
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
