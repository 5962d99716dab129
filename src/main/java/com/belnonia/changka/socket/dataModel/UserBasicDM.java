package com.belnonia.changka.socket.dataModel;

/**
 * The basic user record a UserDM room event carries.
 */
public class UserBasicDM extends BaseDM {
}
