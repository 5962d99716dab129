/*
 * Client-to-server exit-room command with no extra fields; its constructor stamps the ordinals of
 * the Main service and the exit-room command.
 */
package com.belnonia.changka.socket.command_data_models;

import com.belnonia.changka.socket.MainServiceHandler;
import com.belnonia.changka.socket.SocketHandler;

public class C2S_ExitRoomCDM extends BaseCDM {
    public C2S_ExitRoomCDM() {
        this.setServiceId(SocketHandler.ServiceType.Main.ordinal());
        this.setCommandId(MainServiceHandler.MainServiceCommand.C2S_ExitRoom.ordinal());
    }
}
