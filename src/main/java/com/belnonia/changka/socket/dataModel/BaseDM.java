/*
 * Base class for the socket data models; toJson serializes the runtime subclass's fields through
 * the shared Gson instance.
 */
package com.belnonia.changka.socket.dataModel;

import com.belnonia.changka.socket.util.GsonProvider;

public class BaseDM {
    public void destroy() {
    }

    public String toJson() {
        return GsonProvider.getInstance().getGson().toJson(this);
    }
}
