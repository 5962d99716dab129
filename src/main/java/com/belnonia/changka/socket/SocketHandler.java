/*
 * Routes each incoming command to a per-service handler by the service id in its BaseCDM. Only the
 * Main service exists, so every valid message goes to the one MainServiceHandler. That handler's
 * listener is the RoomSocketManager instance, and its writer is supplied through setWriter.
 */
package com.belnonia.changka.socket;

import com.belnonia.changka.socket.command_data_models.BaseCDM;
import com.belnonia.changka.socket.room.RoomSocketManager;

import java.io.BufferedWriter;

public class SocketHandler {

    private MainServiceHandler mainHandler = new MainServiceHandler();

    public SocketHandler() {
        mainHandler.setListener(RoomSocketManager.getInstance());
    }

    public MainServiceHandler getMainHandler() {
        return mainHandler;
    }

    public void setWriter(BufferedWriter writer) {
        mainHandler.setWriter(writer);
    }

    public void dispatch(BaseCDM commandCDM, String commandJson) {
        // Only id 0 passes, since Max has ordinal 1; other ids are dropped silently.
        if (!isValidServiceId(commandCDM.getServiceId())) return;

        BaseServiceHandler serviceHandler = null;
        ServiceType serviceType = ServiceType.values()[commandCDM.getServiceId()];
        switch (serviceType) {
            case Main:
                serviceHandler = mainHandler;
                break;
        }

        serviceHandler.handleCommand(commandCDM, commandJson);
    }

    private boolean isValidServiceId(int serviceId) {
        return serviceId >= 0 && serviceId < ServiceType.Max.ordinal();
    }

    public enum ServiceType {
        Main, Max
    }

}
