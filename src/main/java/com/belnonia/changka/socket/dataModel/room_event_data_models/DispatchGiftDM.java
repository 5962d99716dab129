/*
 * Room event payload carrying a single gift id on top of BaseRoomEventDM.
 */
package com.belnonia.changka.socket.dataModel.room_event_data_models;

public class DispatchGiftDM extends BaseRoomEventDM {
    private long giftId;

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }
}
