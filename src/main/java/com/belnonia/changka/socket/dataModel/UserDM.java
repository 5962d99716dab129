/*
 * Room event payload wrapping one UserBasicDM, so user details can travel in RoomEvent's payload
 * list.
 */
package com.belnonia.changka.socket.dataModel;

import com.belnonia.changka.socket.dataModel.room_event_data_models.BaseRoomEventDM;

public class UserDM extends BaseRoomEventDM {
    private UserBasicDM userBasicDM;

    public UserBasicDM getUserBasicDM() {
        return userBasicDM;
    }

    public void setUserBasicDM(UserBasicDM userBasicDM) {
        this.userBasicDM = userBasicDM;
    }
}
