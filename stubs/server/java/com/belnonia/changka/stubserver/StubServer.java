package com.belnonia.changka.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's server (ServerConfig: .../changcapp/controller/<xController>/<method>),
 * which cannot be had. Listens on 127.0.0.1 only. Point the app at it before ServerConfig loads:
 * System.setProperty("changka.server", server.start()).
 * Also: POST /upload?key=..&token=.. stores the body under key (the upload stand-in posts there),
 * GET /files/<key> serves an upload or a file of the data folder's files/.
 * The partner song site's album charts and album pages: see Albums.
 * The live rooms' socket stand-in (LiveSocketServer) starts with it on its own free port.
 * Run alone: java -cp ... com.belnonia.changka.stubserver.StubServer [port]
 */
public class StubServer {
    public static final String CONTROLLER_PREFIX = "/changcapp/controller/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final Store store;
    private final Map<String, Controller> controllers = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;
    private LiveSocketServer liveSocket;

    public StubServer() {
        this(new Store(Store.defaultDataDir()));
    }

    public StubServer(Store store) {
        this.store = store;
        // One line per controller.
        register("configurationController", new ConfigurationController());
        register("UserInfoController", new UserInfoController());
        register("smsController", new SmsController());
        register("loginController", new LoginController());
        register("GoodsStore", new GoodsStoreController());
        register("settingController", new SettingController());
        register("Live", new LiveController());
        register("barShowController", new BarShowController());
        register("barController", new BarController());
        register("followController", new FollowController());
        register("storeController", new StoreController());
        register("bookingController", new BookingController());
        register("paymentOrderController", new PaymentOrderController());
        register("paymentController", new PaymentController());
        register("iworkController", new IworkController());
        register("WithdrawCash", new WithdrawCashController());
        register("coupon", new CouponController());
        register("taskController", new TaskController());
        register("accountGoldController", new AccountGoldController());
        register("signController", new SignController());
        register("notificationController", new NotificationController());
        register("topicController", new TopicController());
        register("commentController", new CommentController());
        register("praiseController", new PraiseController());
        register("lookController", new LookController());
        register("payController", new PayController());
        register("rankListController", new RankListController());
        register("musicController", new MusicController());
        register("workController", new WorkController());
        register("singerController", new SingerController());
        register("KMRoom", new KMRoomController());
        register("KMSong", new KMSongController());
        register("KMSinger", new KMSingerController());
        register("HomeController", new HomeController());
        register("homePkController", new HomePkController());
        register("homeChorusController", new HomeChorusController());
        register("singActive", new SingActiveController());
        register("active", new ActiveController());
        register("PkActivityController", new PkActivityController());
        register("hldAudioController", new HldAudioController());
        register("CloudStorage", new CloudStorageController());
        register("workPkController", new WorkPkController());
        register("userMusicListController", new UserMusicListController());
    }

    public void register(String controller, Controller handler) {
        controllers.put(controller, handler);
    }

    /** {returnCode: 200, message: "success"}: the ResponseBaseModel part of every answer. */
    public static JsonObject ok() {
        return answer(200, "success");
    }

    public static JsonObject answer(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", code);
        o.addProperty("message", message);
        return o;
    }

    /** Starts on a free port; returns the base URL, e.g. http://127.0.0.1:PORT/ */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        liveSocket = new LiveSocketServer(store, baseUrl);
        liveSocket.start();
        System.out.println("stub server: listening at " + baseUrl);
        return baseUrl;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            liveSocket.stop();
            executor.shutdownNow();
            http = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            // The KTV box's KM server answers at the site root: /KMRoom/PlayCtrl/x is controller KMRoom, method PlayCtrl/x.
            String[] parts = path.startsWith(CONTROLLER_PREFIX) ? path.substring(CONTROLLER_PREFIX.length()).split("/")
                    : path.startsWith("/KM") ? path.substring(1).split("/", 2) : null;
            if (parts != null) {
                Controller c = controllers.get(parts[0]);
                JsonObject out = null;
                if (c != null && parts.length == 2) {
                    try {
                        synchronized (store) {
                            out = c.handle(parts[1], new Req(params, store));
                        }
                    } catch (StubError e) {
                        out = answer(e.code, e.getMessage());
                    }
                }
                if (out == null) {
                    System.err.println("stub server: no handler for " + ex.getRequestMethod() + " " + path + " " + params);
                    sendJson(ex, 404, answer(404, "stub server: no handler for " + path));
                } else {
                    sendJson(ex, 200, out);
                }
            } else if (path.equals("/upload") && "POST".equals(ex.getRequestMethod())) {
                String key = params.containsKey("key") ? params.get("key") : store.randomKey("up-");
                synchronized (store) {
                    store.uploads.put(key, body);
                }
                JsonObject out = new JsonObject();
                out.addProperty("key", key);
                out.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(body)));
                out.addProperty("url", "{base}files/" + key);
                sendJson(ex, 200, out);
            } else if (path.equals("/api/v1/album/list")) {
                JsonObject out;
                synchronized (store) {
                    out = Albums.of(store).list(new Req(params, store));
                }
                sendJson(ex, 200, out);
            } else if (path.equals("/weixin/album/view")) {
                String html;
                synchronized (store) {
                    html = Albums.of(store).page(params.get("id"));
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=utf-8", html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                String key = path.substring("/files/".length());
                byte[] data;
                synchronized (store) {
                    data = store.uploads.get(key);
                }
                File files = new File(store.dataDir, "files").getCanonicalFile();
                File f = new File(files, key).getCanonicalFile();
                if (data == null && f.isFile() && f.getPath().startsWith(files.getPath() + File.separator)) {
                    data = Files.readAllBytes(f.toPath());
                }
                String mime = URLConnection.guessContentTypeFromName(key);
                send(ex, data == null ? 404 : 200, mime == null ? "application/octet-stream" : mime,
                        data == null ? new byte[0] : data);
            } else {
                sendJson(ex, 404, answer(404, "stub server: unknown path " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, answer(500, "stub server: " + e));
        } finally {
            ex.close();
        }
    }

    private void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        String json = GSON.toJson(o).replace("{base}", baseUrl);
        send(ex, status, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Thread.currentThread().join();
    }
}
