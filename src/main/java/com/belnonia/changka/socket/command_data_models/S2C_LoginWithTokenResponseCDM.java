/*
 * Login-with-token response stamped with the ordinals of the Main service and its login-response
 * command. It adds a heartbeat interval and one extra result code, 1000, for when the server has
 * reached its maximum connections.
 */
package com.belnonia.changka.socket.command_data_models;

import com.belnonia.changka.socket.MainServiceHandler;
import com.belnonia.changka.socket.SocketHandler;

public class S2C_LoginWithTokenResponseCDM extends BaseResponseCDM {
    public static final int ErrorWithReachServerMaximumConnections = 1000;

    private int heartBeatInterval;

    public S2C_LoginWithTokenResponseCDM() {
        this.setServiceId(SocketHandler.ServiceType.Main.ordinal());
        this.setCommandId(MainServiceHandler.MainServiceCommand.S2C_LoginWithTokenResponse.ordinal());
        // Starts at 5000 until it is overwritten.
        this.setHeartBeatInterval(5000);
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public void setHeartBeatInterval(int heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }

    /**
     * The base setter runs first and writes the undefined text for 1000; this override then
     * replaces that text, while codes 0 to 5 keep the base text.
     */
    @Override
    public void setResultCode(int resultCode) {
        super.setResultCode(resultCode);

        switch (resultCode) {
            case ErrorWithReachServerMaximumConnections:
                setMessage("已達到伺服器最大連線數量");
                break;
            default: break;
        }
    }
}
