/*
 * Keeps one TCP connection alive through a small state machine. connect() moves Closed to
 * Connecting, and an io task opens the socket. Connected starts a reader thread that logs in with
 * the app token and dispatches each received line, and the login response starts the heartbeat.
 * When the reader ends, the state goes to Disconnected, then Reconnecting, which retries up to
 * maxRetries before going through Closing to Closed. init must run before connect, and the
 * synchronized setState serialises state changes, recursing to chain them.
 */
package com.belnonia.changka.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.socket.util.GsonProvider;
import com.belnonia.changka.socket.command_data_models.BaseCDM;
import com.belnonia.changka.socket.command_data_models.S2C_LoginWithTokenResponseCDM;
import com.belnonia.changka.utils.LocationPermissions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SocketManager {

    /**
     * connect() only takes effect from Closed or Reconnecting; from any other state the transition
     * is refused and logged.
     */
    private SocketState state = SocketState.Closed;

    private Handler handler;
    private CompositeSubscription subscriptions;
    private Subscription heartBeatSubscription;

    /**
     * -1 means retry without limit; any other value is compared with retryCount in shouldRetry.
     */
    private int maxRetries = 0;
    /**
     * Reset to 0 each time the socket reaches Connected.
     */
    private int retryCount = 0;

    private String host;
    private int port;

    private Socket socket;
    private BufferedWriter writer;
    private BufferedReader reader;

    private SocketHandler socketHandler;
    private Thread readThread;

    /**
     * Outside listener for errors and completion. It is a different type from the nested
     * SocketCallback used for the login exchange.
     */
    private com.belnonia.changka.socket.callback.SocketCallback listener;

    public boolean isConnected() {
        return state == SocketState.Connected;
    }

    public SocketState getState() {
        return state;
    }

    public SocketHandler getSocketHandler() {
        return socketHandler;
    }

    /**
     * Must be called before connect: setState posts to handler and adds to subscriptions, and both
     * are created here.
     */
    public void init(String host, int port, int maxRetries) {
        handler = new Handler(Looper.getMainLooper());
        subscriptions = new CompositeSubscription();

        this.host = host;
        this.port = port;
        this.maxRetries = maxRetries;
    }

    public void setListener(com.belnonia.changka.socket.callback.SocketCallback listener) {
        this.listener = listener;
    }

    /**
     * Tears everything down through disconnect, which runs Closing to Closed, then drops all
     * references. Because handler and subscriptions become null, init is needed again before
     * reuse.
     */
    public void release() {
        if (heartBeatSubscription != null) heartBeatSubscription.unsubscribe();
        heartBeatSubscription = null;

        if (subscriptions != null) subscriptions.clear();
        subscriptions = null;

        disconnect();
        host = null;
        socket = null;
        writer = null;
        reader = null;
        readThread = null;

        socketHandler = null;
        listener = null;
        handler = null;
    }

    public void connect() {
        setState(SocketState.Connecting);
    }

    public void disconnect() {
        handleDisconnect(false);
    }

    /**
     * Synchronized and re-entrant: each case may call setState again on the same thread, so one
     * call can run a whole chain such as Reconnecting to Connecting. A refused transition leaves
     * the state unchanged and runs no case.
     */
    private synchronized void setState(SocketState newState) {
        if (!isTransitionAllowed(newState)) {
            return;
        }
        state = newState;

        switch (state) {
            case Connecting:
                // Without location permission no socket is opened: an error is reported, and a
                // retry is posted to the main thread after 10 seconds.
                if (LocationPermissions.hasPermission(ChangKaApplication.getInstance())) {
                    // The connect runs on an io thread. Its setState calls wait for this lock,
                    // which is released once the current call returns.
                    Subscription subscription = Observable.just("")
                            .subscribeOn(Schedulers.io())
                            .doOnNext(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    try {
                                        socket = new Socket();
                                        // The connect timeout is 2000 ms. Any IOException while
                                        // opening reports FailedToPrepareHostInfo and goes
                                        // straight to Closing, with no retry.
                                        socket.connect(new InetSocketAddress(host, port), 2000);
                                        writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                                        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                                        setState(SocketState.Connected);
                                    } catch (IOException ex) {
                                        ex.printStackTrace();

                                        if (listener != null) {
                                            listener.onError(SocketManagerErrorCode.FailedToPrepareHostInfo);
                                        }

                                        setState(SocketState.Closing);
                                    }
                                }
                            })
                            .subscribe();
                    subscriptions.add(subscription);
                } else {
                    if (listener != null) {
                        listener.onError(SocketManagerErrorCode.FailedToConnectSocketServer);
                    }
                    // Connecting to Reconnecting is an allowed transition, so after the delay
                    // shouldRetry decides whether another attempt is made.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setState(SocketState.Reconnecting);
                        }
                    }, 10000);
                }
                break;
            case Connected:
                // The reader thread, not this method, sends the login. Clearing retryCount gives a
                // later drop the full number of retries again.
                startReadThread();
                if (listener != null) {
                    listener.onComplete();
                }
                retryCount = 0;
                break;
            // Entered only from Connected, when the reader thread ends. It reports
            // FailedToConnectSocketServer and then asks for a reconnect.
            case Disconnected:
                try {
                    if (listener != null) {
                        listener.onError(SocketManagerErrorCode.FailedToConnectSocketServer);
                    }
                    handleDisconnect(true);
                } catch (Exception ex) {
                    ex.printStackTrace();

                    setState(SocketState.Closing);
                }
                break;
            case Reconnecting:
                // Each pass through Reconnecting uses up one attempt in shouldRetry.
                if (shouldRetry()) {
                    try {
                        closeSocket();
                        stopReadThread();
                        setState(SocketState.Connecting);
                    } catch (Exception ex) {
                        // Even if closing the socket fails, the next Connecting is still
                        // attempted.
                        ex.printStackTrace();

                        setState(SocketState.Connecting);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(SocketManagerErrorCode.FailedToReConnectSocketServer);
                    }
                    setState(SocketState.Closing);
                }
                break;
            // Closing always ends in Closed, even when closing the socket throws.
            case Closing:
                try {
                    closeSocket();
                    stopReadThread();
                    setState(SocketState.Closed);
                } catch (IOException ex) {
                    ex.printStackTrace();

                    setState(SocketState.Closed);
                }
                break;
        }
    }

    /**
     * Closing is reachable from any state except Closing itself. Otherwise only these pairs pass:
     * Connecting to Connected or Reconnecting, Connected to Disconnected, Disconnected to
     * Reconnecting, Reconnecting to Connecting, Closing to Closed, and Closed to Connecting.
     */
    private boolean isTransitionAllowed(SocketState newState) {
        boolean canTransit = false;

        if (state != SocketState.Closing && newState == SocketState.Closing) {
            canTransit = true;
        } else {
            switch (state) {
                case Connecting:
                    if (newState == SocketState.Connected || newState == SocketState.Reconnecting) {
                        canTransit = true;
                    }
                    break;
                case Connected:
                    if (newState == SocketState.Disconnected) {
                        canTransit = true;
                    }
                    break;
                case Disconnected:
                    if (newState == SocketState.Reconnecting || newState == SocketState.Closing) {
                        canTransit = true;
                    }
                    break;
                case Reconnecting:
                    if (newState == SocketState.Connecting) {
                        canTransit = true;
                    }
                    break;
                case Closing:
                    if (newState == SocketState.Closed) {
                        canTransit = true;
                    }
                    break;
                case Closed:
                    if (newState == SocketState.Connecting) {
                        canTransit = true;
                    }
                    break;
            }
        }

        if (!canTransit) {
            Log.d("TomTest", String.format("old state:%s, new state:%s", state.toString(), newState.toString()));
        }

        return canTransit;
    }

    /**
     * With maxRetries 3, retryCount becomes 1 and then 2 with a retry each time, then 3 stops, so
     * two reconnects happen. With 0, the first check already fails. With -1, the count is never
     * touched.
     */
    private boolean shouldRetry() {
        boolean shouldRetry = true;

        if (maxRetries != -1) {
            retryCount++;

            if (retryCount >= maxRetries) {
                shouldRetry = false;
            }
        }

        return shouldRetry;
    }

    /**
     * true leads to Reconnecting; false leads to Closing, which every state except Closing
     * accepts.
     */
    private void handleDisconnect(boolean retry) {
        if (retry) {
            setState(SocketState.Reconnecting);
        } else {
            setState(SocketState.Closing);
        }
    }

    /**
     * interval emits its first tick at once and then every delta ms. A tick sends a heartbeat only
     * while Connected and while a SocketHandler exists.
     */
    private void startHeartbeat(int delta) {
        heartBeatSubscription = Observable.interval(0, delta, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (socketHandler != null && state == SocketState.Connected) {
                            socketHandler.getMainHandler().sendHeartBeat();
                        }
                    }
                }, new Action1<Throwable>() {
                    // On error the subscription cancels itself, and heartbeats stay off until the
                    // next login response starts them again.
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (heartBeatSubscription != null) {
                            heartBeatSubscription.unsubscribe();
                        }
                        heartBeatSubscription = null;
                    }
                });

        // Added to the shared set so release() also clears it; skipped once subscriptions is null.
        if (subscriptions != null) {
            subscriptions.add(heartBeatSubscription);
        }
    }

    private void stopHeartbeat() {
        if (heartBeatSubscription != null) {
            heartBeatSubscription.unsubscribe();
        }
        heartBeatSubscription = null;
    }

    /**
     * Stops any previous reader first, so a stale thread's exit no longer matches readThread and
     * cannot change the state.
     */
    private void startReadThread() {
        stopReadThread();

        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each connection gets a fresh SocketHandler bound to the new writer, so its
                // handlers write to the current socket.
                socketHandler = new SocketHandler();
                socketHandler.setWriter(writer);

                // Login is the first message sent on the socket. The response's heartbeat interval
                // starts the heartbeat, and a response that cannot be parsed moves the state to
                // Disconnected.
                socketHandler.getMainHandler().loginWithToken(ChangKaApplication.getInstance().token, new SocketCallback() {
                    @Override
                    public void onLoginWithTokenResponse(S2C_LoginWithTokenResponseCDM loginWithTokenResponseCDM) {
                        int heartBeatInterval = loginWithTokenResponseCDM.getHeartBeatInterval();
                        startHeartbeat(heartBeatInterval);
                    }

                    @Override
                    public void onConnectionLost() {
                        setState(SocketState.Disconnected);
                    }
                });

                boolean running = true;
                Gson gson = GsonProvider.getInstance().getGson();
                // Reads one line per command. An exception or end of stream (null) ends the loop,
                // and a line that is not valid JSON is skipped.
                while (running) {
                    String inputLine;
                    try {
                        inputLine = reader.readLine();
                    } catch (Exception ex) {
                        running = false;
                        continue;
                    }
                    if (inputLine == null) {
                        running = false;
                        continue;
                    }

                    BaseCDM commandCDM;
                    try {
                        commandCDM = gson.fromJson(inputLine, BaseCDM.class);
                    } catch (Exception ex) {
                        continue;
                    }
                    socketHandler.dispatch(commandCDM, inputLine);
                    try {
                        // sleep(0) throws if the thread has been interrupted, which is how
                        // stopReadThread ends a reader that is still receiving lines.
                        Thread.sleep(0);
                    } catch (Exception ex) {
                        running = false;
                    }
                }
                // Locks the same monitor as setState. Only the current reader reports
                // Disconnected, so a reader replaced or stopped through stopReadThread exits
                // without changing the state.
                synchronized (SocketManager.this) {
                    if (readThread == Thread.currentThread()) {
                        stopHeartbeat();

                        setState(SocketState.Disconnected);
                        socketHandler = null;
                    }
                }
            }
        });

        readThread.setName("ProcessSocketThread");
        // Daemon, so it never keeps the process alive.
        readThread.setDaemon(true);
        readThread.start();
    }

    /**
     * interrupt only sets a flag; a reader blocked in readLine ends when the socket is closed and
     * the read fails.
     */
    private void stopReadThread() {
        if (readThread != null) {
            readThread.interrupt();
        }
        readThread = null;
        stopHeartbeat();
    }

    private void closeSocket() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public enum SocketState {
        Connecting, Connected, Disconnected, Reconnecting, Closing, Closed
    }

    public enum SocketManagerErrorCode {
        NoError, FailedToPrepareHostInfo, FailedToConnectSocketServer, FailedToReConnectSocketServer
    }

    /**
     * Implemented inline in startReadThread and passed to MainServiceHandler.loginWithToken.
     */
    public interface SocketCallback {
        void onLoginWithTokenResponse(S2C_LoginWithTokenResponseCDM loginWithTokenResponseCDM);

        void onConnectionLost();
    }

}
