package com.belnonia.changka.socket.command_data_models;

import com.belnonia.changka.socket.MainServiceHandler;
import com.belnonia.changka.socket.SocketHandler;

/**
 * First command on a new connection: signs the socket in with the user's access token and
 * describes the device. Its ids come from enum ordinals.
 */
public class C2S_LoginWithTokenCDM extends BaseCDM {

    private String accessToken;
    private String deviceName;
    private String platformName;
    private int protocolVerCode;
    private String systemVersion;

    public C2S_LoginWithTokenCDM() {
        this.setServiceId(SocketHandler.ServiceType.Main.ordinal());
        this.setCommandId(MainServiceHandler.MainServiceCommand.C2S_LoginWithToken.ordinal());
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setProtocolVerCode(int protocolVerCode) {
        this.protocolVerCode = protocolVerCode;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }
}
