package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/**
 * One controller of the app's server (the part of the path after changcapp/controller/).
 * handle answers one method; null means the method is unknown (HTTP 404).
 */
public interface Controller {
    JsonObject handle(String method, Req req);
}
