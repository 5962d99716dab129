/*
 * Server-to-client room event notification stamped with the ordinals of the Main service and the
 * notification command, and wrapping one room event payload.
 */
package com.belnonia.changka.socket.command_data_models;

import com.belnonia.changka.socket.MainServiceHandler;
import com.belnonia.changka.socket.SocketHandler;
import com.belnonia.changka.socket.dataModel.room_event_data_models.BaseRoomEventDM;

public class S2C_RoomEventNotificationCDM extends BaseCDM{
    private BaseRoomEventDM data;

    public S2C_RoomEventNotificationCDM() {
        this.setServiceId(SocketHandler.ServiceType.Main.ordinal());
        this.setCommandId(MainServiceHandler.MainServiceCommand.S2C_RoomEventNotification.ordinal());
        // Starts with an empty event object rather than null, so getData returns an object until
        // setData(null) is called.
        this.data = new BaseRoomEventDM();
    }

    public BaseRoomEventDM getData() {
        return data;
    }

    public void setData(BaseRoomEventDM data) {
        this.data = data;
    }
}
