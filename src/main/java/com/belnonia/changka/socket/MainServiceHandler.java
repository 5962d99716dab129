/*
 * Handles the Main service's commands on one socket. Incoming lines, already parsed to a BaseCDM,
 * are checked by command id, decoded into the matching response model, and passed to the login
 * callback and the listener. Login, join-room and heartbeat requests are turned into JSON and
 * written as CRLF-terminated lines. The writer must be set before any request is sent. Writes run
 * on the Rx io scheduler, and each line is written and flushed under this handler's lock, so
 * concurrent senders do not interleave.
 */
package com.belnonia.changka.socket;

import android.os.Build;

import com.belnonia.changka.socket.command_data_models.BaseCDM;
import com.belnonia.changka.socket.command_data_models.C2S_JoinRoomCDM;
import com.belnonia.changka.socket.command_data_models.C2S_LoginWithTokenCDM;
import com.belnonia.changka.socket.command_data_models.S2C_JoinRoomResponseCDM;
import com.belnonia.changka.socket.command_data_models.S2C_LoginWithTokenResponseCDM;

import java.io.BufferedWriter;
import java.io.IOException;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

public class MainServiceHandler extends com.belnonia.changka.socket.BaseServiceHandler {

    /**
     * Set only by loginWithToken. It receives the parsed login response, or onConnectionLost if
     * that response cannot be parsed.
     */
    private SocketManager.SocketCallback callback;
    private BufferedWriter writer;
    private MainServiceListener listener;

    public void setWriter(BufferedWriter writer) {
        this.writer = writer;
    }

    public void setListener(MainServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Ordinals are the command ids on the wire: isValidCommand bounds them by Max, and
     * sendHeartBeat sends C2S_HeartBeat's ordinal, so inserting or reordering constants changes
     * the ids.
     */
    public enum MainServiceCommand {
        C2S_HeartBeat, S2C_HeartBeatResponse,
        C2S_LoginWithToken, S2C_LoginWithTokenResponse,
        C2S_JoinRoom, S2C_JoinRoomResponse,
        C2S_ExitRoom, S2C_ExitRoomResponse,
        S2C_RoomEventNotification, Max
    }

    @Override
    protected boolean isValidCommand(BaseCDM commandCDM) {
        // Accepts ids 0 to 8, since Max has ordinal 9; this also keeps the values() lookup in
        // handleCommand in range.
        return commandCDM.getCommandId() >= 0
                && commandCDM.getCommandId() < MainServiceCommand.Max.ordinal();
    }

    @Override
    public void handleCommand(BaseCDM commandCDM, String commandJson) {
        super.handleCommand(commandCDM, commandJson);
        if (!isValidCommand(commandCDM)) return;

        MainServiceCommand command = MainServiceCommand.values()[commandCDM.getCommandId()];
        // Only the login response, the join-room response and the room event notification are
        // acted on. Any other valid id, such as S2C_HeartBeatResponse, falls through and is
        // dropped.
        switch (command) {
            case S2C_LoginWithTokenResponse:
                S2C_LoginWithTokenResponseCDM loginWithTokenResponseCDM = null;
                try {
                    loginWithTokenResponseCDM = gson.fromJson(commandJson,
                            S2C_LoginWithTokenResponseCDM.class);
                } catch (Exception ex) {
                    // A login response that cannot be parsed is reported as a lost connection, and
                    // neither the callback nor the listener receives a response.
                    if (callback != null) {
                        callback.onConnectionLost();
                    }
                    break;
                }

                if (callback != null) {
                    callback.onLoginWithTokenResponse(loginWithTokenResponseCDM);
                }
                if (listener != null) {
                    listener.onLoginWithTokenResponse(this, loginWithTokenResponseCDM);
                }
                break;
            case S2C_JoinRoomResponse:
                S2C_JoinRoomResponseCDM joinRoomResponseCDM = null;
                try {
                    joinRoomResponseCDM = gson.fromJson(commandJson, S2C_JoinRoomResponseCDM.class);
                } catch (Exception e) {
                    // Unlike the login case, a join-room response that fails to parse is only
                    // logged, and the listener is not told.
                    e.printStackTrace();
                    break;
                }

                if (listener != null) {
                    listener.onJoinRoomResponse(this, joinRoomResponseCDM);
                }
                break;
            case S2C_RoomEventNotification:
                // Room events are not decoded here; the listener gets the raw JSON line.
                if (listener != null) {
                    listener.onRoomEvent(this, commandJson);
                }
                break;
        }
    }

    /**
     * Replaces any earlier callback, so only the latest caller hears the login response.
     */
    public void loginWithToken(String accessToken, SocketManager.SocketCallback callback) {
        this.callback = callback;

        //write to server
        C2S_LoginWithTokenCDM cdm = new C2S_LoginWithTokenCDM();
        cdm.setAccessToken(accessToken);
        // Brand and model joined by one space.
        cdm.setDeviceName(String.format("%s %s", Build.BRAND, Build.MODEL));
        cdm.setPlatformName("ANDROID");
        // Protocol version is fixed at 1, and the system version is the SDK level as a decimal
        // string.
        cdm.setProtocolVerCode(1);
        cdm.setSystemVersion(String.valueOf(Build.VERSION.SDK_INT));

        writeLine(cdm.toJson());
    }

    public void joinRoom(long roomId) {
        C2S_JoinRoomCDM cdm = new C2S_JoinRoomCDM();
        cdm.setRoomId(roomId);
        writeLine(cdm.toJson());
    }

    public void sendHeartBeat() {
        BaseCDM cdm = new BaseCDM();
        cdm.setServiceId(SocketHandler.ServiceType.Main.ordinal());
        cdm.setCommandId(MainServiceCommand.C2S_HeartBeat.ordinal());
        writeLine(cdm.toJson());
    }

    /**
     * The outer lock only guards setting up the subscription; the write itself happens later on an
     * io thread.
     */
    private void writeLine(final String commandJson) {
        synchronized (this) {
            // observeOn moves delivery of the single value to the io scheduler, so the socket
            // write does not run on the caller's thread.
            Observable.just(commandJson)
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable ex) {
                            ex.printStackTrace();
                        }

                        @Override
                        public void onNext(String requestJson) {
                            writeLine(requestJson);
                        }

                        public void writeLine(String requestJson) {
                            try {
                                // Locks the enclosing handler rather than this observer, so writes
                                // from separate subscriptions are serialised on the shared writer.
                                synchronized (MainServiceHandler.this) {
                                    writer.write(requestJson);
                                    // CR (13) then LF (10) ends each JSON message, so every
                                    // message is exactly one line.
                                    writer.write(13);
                                    writer.write(10);
                                    writer.flush();
                                }
                            } catch (IOException ex) {
                                // An IOException is only logged; the message is lost, and no state
                                // change is triggered from here.
                                ex.printStackTrace();
                            }
                            onCompleted();
                        }
                    });
        }
    }

    /**
     * Assigned to the RoomSocketManager instance by SocketHandler. Each method also receives the
     * handler that got the command.
     */
    public interface MainServiceListener {
        void onLoginWithTokenResponse(MainServiceHandler mainServiceHandler,
                                      S2C_LoginWithTokenResponseCDM loginWithTokenResponseCDM);

        void onJoinRoomResponse(MainServiceHandler mainServiceHandler, S2C_JoinRoomResponseCDM joinRoomResponseCDM);

        void onRoomEvent(MainServiceHandler mainServiceHandler, String roomEventJson);
    }
}
