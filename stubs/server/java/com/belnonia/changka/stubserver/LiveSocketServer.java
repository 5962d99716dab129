package com.belnonia.changka.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the live rooms' socket server (JoinLiveModel.serverHost/serverPort), speaking the
 * app's protocol (socket/**): one JSON object a line, serviceId 0, commandId the ordinal of
 * MainServiceHandler.MainServiceCommand. It answers login with token (2 -> 3), heartbeats (0 -> 1),
 * join room (4 -> 5) and exit room (6 -> 7), and pushes the room events LiveRooms raises (8) to the
 * sockets joined to that live; it runs the shows' clock (LiveRooms.keepTime). Listens on 127.0.0.1
 * only, on a free port.
 */
public class LiveSocketServer implements LiveRooms.EventSink {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int HEARTBEAT_INTERVAL = 5000;

    /** One app connection: its account after login and the live it joined. */
    public class Client {
        final Socket socket;
        final OutputStream out;
        public volatile Store.Account account;
        public volatile String liveId;
        public volatile int heartbeats;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(JsonObject o) {
            try {
                out.write((GSON.toJson(o).replace("{base}", baseUrl) + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        public void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final Store store;
    private final LiveRooms rooms;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private java.util.Timer clock;

    private final String baseUrl;

    /** baseUrl replaces "{base}" in what is sent, as the HTTP answers do. */
    public LiveSocketServer(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.rooms = LiveRooms.of(store);
    }

    public synchronized int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        synchronized (store) {
            rooms.socketHost = "127.0.0.1";
            rooms.socketPort = server.getLocalPort();
            rooms.sink = this;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "live-socket-accept");
        t.setDaemon(true);
        t.start();
        clock = new java.util.Timer("live-clock", true);
        clock.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                synchronized (store) {
                    rooms.keepTime(System.currentTimeMillis());
                }
            }
        }, 1000, 1000);
        System.out.println("stub server: live socket at 127.0.0.1:" + server.getLocalPort());
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) c.close();
        if (clock != null) clock.cancel();
        server = null;
    }

    /** The connections that are logged in and joined to the live. */
    public List<Client> clientsIn(String liveId) {
        List<Client> out = new ArrayList<>();
        for (Client c : clients) if (liveId.equals(c.liveId)) out.add(c);
        return out;
    }

    private void accept() {
        ServerSocket s = server;
        while (s != null && !s.isClosed()) {
            try {
                final Client c = new Client(s.accept());
                clients.add(c);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(c);
                    }
                }, "live-socket-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Client c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject cmd;
                try {
                    JsonElement e = JsonParser.parseString(line);
                    if (!e.isJsonObject()) continue;
                    cmd = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    continue;
                }
                if (intOf(cmd, "serviceId") != 0) continue;
                handle(c, cmd);
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(c);
            c.close();
            leaveRoom(c);
        }
    }

    private void handle(Client c, JsonObject cmd) {
        switch (intOf(cmd, "commandId")) {
            case 0: // C2S_HeartBeat
                c.heartbeats++;
                c.send(reply(1, 0));
                break;
            case 2: { // C2S_LoginWithToken
                Store.Account a;
                synchronized (store) {
                    a = store.byToken(cmd.has("accessToken") ? cmd.get("accessToken").getAsString() : null);
                }
                c.account = a;
                JsonObject r = reply(3, a == null ? 5 : 0);
                r.addProperty("heartBeatInterval", HEARTBEAT_INTERVAL);
                c.send(r);
                break;
            }
            case 4: { // C2S_JoinRoom
                String liveId = cmd.has("roomId") ? cmd.get("roomId").getAsString() : "";
                boolean known;
                synchronized (store) {
                    known = rooms.lives.containsKey(liveId);
                }
                if (c.account == null || !known) {
                    c.send(reply(5, 5));
                    break;
                }
                if (c.liveId != null && !c.liveId.equals(liveId)) leaveRoom(c);
                c.liveId = liveId;
                c.send(reply(5, 0));
                break;
            }
            case 6: // C2S_ExitRoom
                leaveRoom(c);
                c.send(reply(7, 0));
                break;
            default:
                c.send(reply(intOf(cmd, "commandId") + 1, 3));
                break;
        }
    }

    /** The socket leaves its live; when it was the user's last one there, the others see EXIT_ROOM. */
    private void leaveRoom(Client c) {
        String liveId = c.liveId;
        c.liveId = null;
        if (liveId == null || c.account == null) return;
        for (Client other : clients) {
            if (other != c && liveId.equals(other.liveId) && other.account == c.account) return;
        }
        synchronized (store) {
            rooms.leave(liveId, c.account);
        }
    }

    @Override
    public void push(String liveId, JsonObject data, String exceptUid) {
        JsonObject o = new JsonObject();
        o.addProperty("serviceId", 0);
        o.addProperty("commandId", 8);
        o.addProperty("clientTag", -1);
        o.add("data", data);
        for (Client c : clientsIn(liveId)) {
            if (exceptUid == null || c.account == null || !exceptUid.equals(c.account.uid())) c.send(o);
        }
    }

    private static JsonObject reply(int commandId, int resultCode) {
        JsonObject o = new JsonObject();
        o.addProperty("serviceId", 0);
        o.addProperty("commandId", commandId);
        o.addProperty("clientTag", -1);
        o.addProperty("resultCode", resultCode);
        o.addProperty("message", "");
        return o;
    }

    private static int intOf(JsonObject o, String k) {
        try {
            return o.has(k) ? o.get(k).getAsInt() : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
