package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * The KTV box behind the app's room remote (the "KM" server: KMRoom/, KMSong/, KMSinger/ at the
 * site root), one per Store; callers hold the Store's lock. Song library from ktv.json; the rooms a
 * QR code binds, each with its bind tokens, queue of ordered songs and player state. Answers are
 * BaseModelKm: {errno: "0", error: "", result: ...}; every call is signed (upper-case MD5 of its
 * fields sorted by name, name and value joined, empty ones and the sign itself left out).
 */
public class KtvBox {
    private static final Map<Store, KtvBox> BY_STORE = new WeakHashMap<>();
    /** A signtime further than this from now (seconds) is refused. */
    static final long SIGN_WINDOW = 600;
    public static final int VOLUME_MAX = 10;

    /** One room's state as the remote changes it. */
    public static class Room {
        public final String bindcode, name;
        public final List<JsonObject> queue = new ArrayList<>();   // SongModel entries, first plays next
        public JsonObject playing;                                  // the song on screen, or null
        public boolean paused, originalVocal, serviceCalled;
        public int micVolume = 5, musicVolume = 5, restarts;

        Room(String bindcode, String name) {
            this.bindcode = bindcode;
            this.name = name;
        }
    }

    public final Store store;
    public final Map<String, JsonObject> singerTypes = new LinkedHashMap<>();
    public final Map<String, JsonObject> singers = new LinkedHashMap<>();
    public final Map<String, JsonObject> songs = new LinkedHashMap<>();
    public final List<JsonObject> playlists = new ArrayList<>();
    public final Map<String, Room> rooms = new LinkedHashMap<>();     // bindcode -> room
    public final Map<String, Room> tokens = new HashMap<>();          // roombindtoken -> room
    private int nextSession = 1;

    public static synchronized KtvBox of(Store store) {
        KtvBox k = BY_STORE.get(store);
        if (k == null) BY_STORE.put(store, k = new KtvBox(store));
        return k;
    }

    private KtvBox(Store store) {
        this.store = store;
        JsonObject data = store.read("ktv.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("singerTypes")) put(singerTypes, e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("singers")) put(singers, e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("songs")) put(songs, e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("playlists")) playlists.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("rooms")) {
            JsonObject r = e.getAsJsonObject();
            rooms.put(r.get("bindcode").getAsString(), new Room(r.get("bindcode").getAsString(), r.get("name").getAsString()));
        }
    }

    private static void put(Map<String, JsonObject> map, JsonObject o) {
        map.put(o.get("id").getAsString(), o);
    }

    /** A KM failure: errno (not "0") and its text. */
    public static class KmError extends RuntimeException {
        public final String errno;

        public KmError(String errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    public static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", "0");
        o.addProperty("error", "");
        o.add("result", result);
        return o;
    }

    public static JsonObject fail(KmError e) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", e.errno);
        o.addProperty("error", e.getMessage());
        o.add("result", null);
        return o;
    }

    /** Refuses a call whose sign does not match its fields, or whose signtime is stale. */
    public static void checkSign(Req req) {
        String sign = req.str("sign");
        String time = req.str("signtime");
        if (sign == null || time == null) throw new KmError("ERR_SIGN", "missing sign");
        try {
            if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time)) > SIGN_WINDOW) {
                throw new KmError("ERR_SIGN_EXPIRED", "signtime out of range");
            }
        } catch (NumberFormatException e) {
            throw new KmError("ERR_SIGN", "bad signtime");
        }
        if (!sign.equals(sign(req.params))) throw new KmError("ERR_SIGN", "sign mismatch");
    }

    /** The sign of a call's fields: sorted by name, "name"+"value" for the non-empty ones, MD5, upper case. */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign") || e.getValue() == null || e.getValue().isEmpty()) continue;
            sb.append(e.getKey()).append(e.getValue());
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Binds the room whose QR code carried bindcode: a new token for this app. */
    public String bind(String bindcode, String appPackage) {
        Room room = bindcode == null ? null : rooms.get(bindcode);
        if (room == null) throw new KmError("ERR_STB_WRONG_BIND_CODE", "no room with this bind code");
        if (appPackage == null || appPackage.isEmpty()) throw new KmError("ERR_PARAM", "missing apppackageid");
        String token = store.randomKey("rb-");
        tokens.put(token, room);
        return token;
    }

    /** The room of a bind token; an unknown one answers the code that makes the app unbind. */
    public Room room(Req req) {
        String token = req.str("roombindtoken");
        Room room = token == null ? null : tokens.get(token);
        if (room == null) throw new KmError("ERR_STB_WRONG_BIND_CODE", "room not bound");
        return room;
    }

    public JsonObject song(String id) {
        JsonObject s = songs.get(id);
        if (s == null) throw new KmError("ERR_NO_SONG", "no song " + id);
        return s;
    }

    public String singerNames(JsonObject song) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : song.getAsJsonArray("singers")) {
            JsonObject singer = singers.get(e.getAsString());
            if (singer == null) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(singer.get("name").getAsString());
        }
        return sb.toString();
    }

    /** SearhSongModel. */
    public JsonObject songInfo(JsonObject song) {
        JsonObject o = new JsonObject();
        o.addProperty("songid", song.get("id").getAsString());
        o.addProperty("songname", song.get("name").getAsString());
        o.addProperty("singernamelist", singerNames(song));
        return o;
    }

    /** A queue entry (SongModel) for a song ordered by the room's remote. */
    public JsonObject queueEntry(JsonObject song, String kp) {
        JsonObject o = songInfo(song);
        o.addProperty("songkp", kp == null || kp.isEmpty() ? "0" : kp);
        o.addProperty("songuserid", "");
        o.addProperty("songsessionid", String.valueOf(nextSession++));
        return o;
    }

    /** Items start .. start+length-1 of list. */
    public static JsonArray slice(List<JsonObject> list, Req req) {
        int start = req.integer("start", 0), length = req.integer("length", 20);
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, start); i < list.size() && a.size() < length; i++) a.add(list.get(i));
        return a;
    }
}
