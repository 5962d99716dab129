/*
 * Server's exit-room response that adds nothing; its ids stay -1 unless set.
 */
package com.belnonia.changka.socket.command_data_models;

public class S2C_ExitRoomResponseCDM extends BaseResponseCDM {
}
