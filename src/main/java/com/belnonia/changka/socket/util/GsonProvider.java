/*
 * Lazily created holder for one shared Gson instance.
 */
package com.belnonia.changka.socket.util;

import com.google.gson.Gson;

public class GsonProvider {

    private Gson gson;

    public GsonProvider() {
        gson = new Gson();
    }

    private static GsonProvider instance;

    public static GsonProvider getInstance() {
        // The first call creates the instance and later calls reuse it, though the public
        // constructor still allows separate providers.
        if (instance == null) {
            instance = new GsonProvider();
        }

        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
