/*
 * Client-to-server join-room command stamped with the ordinals of the Main service and the
 * join-room command; it carries the target room id, which stays -1 until set.
 */
package com.belnonia.changka.socket.command_data_models;

import com.belnonia.changka.socket.MainServiceHandler;
import com.belnonia.changka.socket.SocketHandler;

public class C2S_JoinRoomCDM extends BaseCDM {

    private long roomId;

    public C2S_JoinRoomCDM() {
        this.setServiceId(SocketHandler.ServiceType.Main.ordinal());
        this.setCommandId(MainServiceHandler.MainServiceCommand.C2S_JoinRoom.ordinal());
        this.setRoomId(-1);
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
