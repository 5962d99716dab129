/*
 * Room event payload that adds no fields to BaseRoomEventDM.
 */
package com.belnonia.changka.socket.dataModel.room_event_data_models;

@SuppressWarnings("unused")
public class PraiseDM extends BaseRoomEventDM {
}
