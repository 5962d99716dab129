/*
 * Server command carrying a new heartbeat interval, which starts at 0; unlike its siblings, its
 * constructor leaves the service and command ids at -1.
 */
package com.belnonia.changka.socket.command_data_models;

public class S2C_SetupHeartBeatIntervalCDM extends BaseCDM {

    private int heartBeatInterval;

    public S2C_SetupHeartBeatIntervalCDM() {
        setHeartBeatInterval(0);
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public void setHeartBeatInterval(int heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }
}
