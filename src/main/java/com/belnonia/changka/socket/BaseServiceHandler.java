/*
 * Base class for per-service command handlers: the constructor takes the shared Gson from
 * GsonProvider, and subclasses override the command check and handling.
 */
package com.belnonia.changka.socket;

import com.google.gson.Gson;
import com.belnonia.changka.socket.util.GsonProvider;
import com.belnonia.changka.socket.command_data_models.BaseCDM;

public class BaseServiceHandler {

    protected Gson gson;

    public BaseServiceHandler() {
        gson = GsonProvider.getInstance().getGson();
    }

    protected boolean isValidCommand(BaseCDM commandCDM) {
        return false;
    }

    protected void handleCommand(BaseCDM commandCDM, String commandJson) {

    }

}
