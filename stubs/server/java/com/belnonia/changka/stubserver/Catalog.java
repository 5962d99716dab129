package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Songs, singers, works and PKs of the server stand-in (catalog.json), one per Store; callers hold
 * the Store's lock. Builds the app's models from them: MusicInfoModel, WorkModel, WorkInfoModel,
 * PkModel, with the users taken from the Store's accounts.
 */
public class Catalog {
    private static final Map<Store, Catalog> BY_STORE = new WeakHashMap<>();
    private static final long HOUR = 3600_000L;

    public final Store store;
    public final Map<String, JsonObject> singers = new LinkedHashMap<>();   // sid -> singer
    public final Map<String, JsonObject> songs = new LinkedHashMap<>();     // mid -> song (+ createTime)
    public final Map<String, JsonObject> works = new LinkedHashMap<>();     // wid -> work (+ createTime)
    public final Map<String, JsonObject> pks = new LinkedHashMap<>();       // pkId -> pk (+ times)
    public final Map<String, Map<String, Integer>> ratings = new HashMap<>(); // mid -> uid -> score

    public static synchronized Catalog of(Store store) {
        Catalog c = BY_STORE.get(store);
        if (c == null) BY_STORE.put(store, c = new Catalog(store));
        return c;
    }

    private Catalog(Store store) {
        this.store = store;
        long now = System.currentTimeMillis();
        JsonObject data = store.read("catalog.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("singers")) {
            JsonObject s = e.getAsJsonObject();
            singers.put(s.get("sid").getAsString(), s);
        }
        for (JsonElement e : data.getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("createTime", now - s.get("daysAgo").getAsLong() * 24 * HOUR);
            songs.put(s.get("mid").getAsString(), s);
        }
        for (JsonElement e : data.getAsJsonArray("works")) {
            JsonObject w = e.getAsJsonObject();
            w.addProperty("createTime", now - (long) (w.get("hoursAgo").getAsDouble() * HOUR));
            works.put(w.get("wid").getAsString(), w);
        }
        for (JsonElement e : data.getAsJsonArray("pks")) {
            JsonObject p = e.getAsJsonObject();
            long start = now - p.get("hoursAgo").getAsLong() * HOUR;
            p.addProperty("startTime", start);
            p.addProperty("endTime", start + p.get("hours").getAsLong() * HOUR);
            pks.put(p.get("pkId").getAsString(), p);
        }
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    public JsonObject song(String mid) {
        JsonObject s = songs.get(mid);
        if (s == null) throw new StubError(1201, "no such song");
        return s;
    }

    /** The song a work was sung to; an a cappella work (wtype 4, mid 0) has none: its own name stands in. */
    public JsonObject songOf(JsonObject w) {
        if (num(w, "wtype") != 4) return song(str(w, "mid"));
        JsonObject s = new JsonObject();
        s.addProperty("mid", 0);
        s.addProperty("sid", 0);
        s.addProperty("name", str(w, "name"));
        return s;
    }

    public JsonObject work(String wid) {
        JsonObject w = wid == null ? null : works.get(wid);
        if (w == null) throw new StubError(1301, "no such work");
        return w;
    }

    /** The works of one song (0 for any), newest first. */
    public List<JsonObject> worksOf(String mid, int... wtypes) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : works.values()) {
            if (mid != null && !str(w, "mid").equals(mid)) continue;
            boolean typeOk = wtypes.length == 0;
            for (int t : wtypes) typeOk |= num(w, "wtype") == t;
            if (typeOk) out.add(w);
        }
        sortDesc(out, "createTime");
        return out;
    }

    public static void sortDesc(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
            }
        });
    }

    // ---- models ----

    /** MusicInfoModel. personNum is how many works were sung to the song. */
    public JsonObject musicInfo(String mid) {
        JsonObject s = song(mid);
        JsonObject singer = singers.get(str(s, "sid"));
        JsonObject m = new JsonObject();
        m.addProperty("mid", s.get("mid").getAsLong());
        m.addProperty("name", str(s, "name"));
        m.addProperty("sid", s.get("sid").getAsLong());
        m.addProperty("sname", singer == null ? "" : str(singer, "name"));
        m.addProperty("type", num(s, "type"));
        m.addProperty("musicUrl", "{base}files/music/" + mid + ".mp3");
        m.addProperty("imgUrl", singer == null ? "" : str(singer, "image"));
        m.addProperty("lrcUrl", "{base}files/music/" + mid + ".lrc");
        m.addProperty("kasUrl", kasUrl(mid));
        m.addProperty("score", s.get("score").getAsFloat());
        m.addProperty("fileSize", str(s, "fileSize"));
        m.addProperty("giveScoreCount", num(s, "giveScoreCount"));
        m.addProperty("personNum", worksOf(mid).size());
        return m;
    }

    /** The song's KAS lyrics when the data folder has them (files/music/<mid>.kas), else "". */
    private String kasUrl(String mid) {
        return new java.io.File(store.dataDir, "files/music/" + mid + ".kas").isFile() ? "{base}files/music/" + mid + ".kas" : "";
    }

    /** A user's rating, 0 to 5: the song's score becomes the mean of all ratings. 1501 when rated before. */
    public JsonObject rate(String mid, String uid, int score) {
        JsonObject s = song(mid);
        if (score < 0 || score > 5) throw new StubError(500, "score must be 0 to 5");
        Map<String, Integer> byUser = ratings.get(mid);
        if (byUser == null) ratings.put(mid, byUser = new HashMap<>());
        if (byUser.containsKey(uid)) throw new StubError(1501, "You have already rated this song.");
        byUser.put(uid, score);
        int count = num(s, "giveScoreCount");
        float total = s.get("score").getAsFloat() * count + score;
        s.addProperty("giveScoreCount", count + 1);
        s.addProperty("score", total / (count + 1));
        return musicInfo(mid);
    }

    /** SimpleUserModel of an account (RelationModel adds the counts, following flags and the rest). */
    public JsonObject simpleUser(String uid) {
        Store.Account a = store.accounts.get(uid);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("uname", a == null ? "" : str(a.user, "uname"));
        u.addProperty("headpic", a == null ? "" : str(a.user, "headpic"));
        u.addProperty("sex", a == null ? 0 : num(a.user, "sex"));
        u.addProperty("signature", a == null ? "" : str(a.user, "signature"));
        u.addProperty("gold", a == null ? 0 : num(a.user, "gold"));
        return u;
    }

    /** RelationModel of an account as seen by viewer (null when nobody is logged in). */
    public JsonObject relation(String uid, String viewer) {
        Store.Account a = store.accounts.get(uid);
        JsonObject u = simpleUser(uid);
        u.addProperty("isFollowing", viewer != null && FollowController.isFollowing(store, viewer, uid));
        u.addProperty("isFans", viewer != null && FollowController.isFollowing(store, uid, viewer));
        for (String k : new String[]{"fansCount", "followCount", "age", "ticket"}) {
            u.addProperty(k, a == null ? 0 : num(a.user, k));
        }
        return u;
    }

    /** The fields WorkModel and WorkInfoModel share, isPraised as the viewer (null: nobody) sees it. */
    private JsonObject workBase(JsonObject w, String viewer) {
        String mid = str(w, "mid");
        JsonObject song = songOf(w);
        JsonObject singer = singers.get(str(song, "sid"));
        JsonObject o = new JsonObject();
        o.addProperty("wid", str(w, "wid"));
        o.addProperty("uid", str(w, "uid"));
        o.addProperty("mid", mid);
        o.addProperty("sid", str(song, "sid"));
        o.addProperty("mname", str(song, "name"));
        o.addProperty("sname", singer == null ? "" : str(singer, "name"));
        o.addProperty("musicCoverUrl", "");
        o.addProperty("singerCoverUrl", singer == null ? "" : str(singer, "image"));
        o.addProperty("wtype", num(w, "wtype"));
        o.addProperty("isVideo", w.get("isVideo").getAsBoolean());
        o.addProperty("desc", str(w, "desc"));
        o.addProperty("createTime", w.get("createTime").getAsLong());
        o.addProperty("refWid", num(w, "refWid"));
        int choruses = 0, pkCount = 0, wins = 0;
        for (JsonObject x : works.values()) if (str(x, "refWid").equals(str(w, "wid"))) choruses++;
        for (JsonObject p : pks.values()) {
            boolean first = str(p, "wid1").equals(str(w, "wid")), second = str(p, "wid2").equals(str(w, "wid"));
            if (!first && !second) continue;
            pkCount++;
            if (num(p, "status") == 2 && (first ? num(p, "support1") > num(p, "support2") : num(p, "support2") > num(p, "support1"))) wins++;
        }
        o.addProperty("choruses", choruses);
        o.addProperty("pks", pkCount);
        o.addProperty("wins", wins);
        for (String k : new String[]{"comments", "listenes", "praises", "shares", "giftCount"}) o.addProperty(k, num(w, k));
        o.addProperty("isPraised", WorkState.of(store).isPraised(str(w, "wid"), viewer));
        return o;
    }

    /** WorkModel, as lists carry it to the viewer. */
    public JsonObject workModel(JsonObject w, String viewer) {
        JsonObject o = workBase(w, viewer);
        o.add("user", simpleUser(str(w, "uid")));
        JsonObject ref = num(w, "refWid") == 0 ? null : works.get(str(w, "refWid"));
        if (ref != null) o.add("refUser", simpleUser(str(ref, "uid")));
        return o;
    }

    /** WorkInfoModel, as workController/play answers it. */
    public JsonObject workInfo(JsonObject w, String viewer) {
        JsonObject o = workBase(w, viewer);
        o.add("user", relation(str(w, "uid"), viewer));
        JsonObject ref = num(w, "refWid") == 0 ? null : works.get(str(w, "refWid"));
        if (ref != null) o.add("refUser", relation(str(ref, "uid"), viewer));
        String wid = str(w, "wid");
        o.addProperty("audioUrl", w.get("isVideo").getAsBoolean() ? "" : "{base}files/works/" + wid + ".m4a");
        o.addProperty("videoUrl", w.get("isVideo").getAsBoolean() ? "{base}files/works/" + wid + ".mp4" : "");
        o.addProperty("lrcUrl", "{base}files/music/" + str(w, "mid") + ".lrc");
        o.addProperty("kasUrl", kasUrl(str(w, "mid")));
        return o;
    }

    /** PkModel: the two works, their singers and the votes; the first work wins an ended PK with more votes. */
    public JsonObject pkModel(JsonObject p) {
        JsonObject w1 = work(str(p, "wid1")), w2 = work(str(p, "wid2"));
        JsonObject o = new JsonObject();
        o.addProperty("pkId", str(p, "pkId"));
        o.addProperty("wid1", str(w1, "wid"));
        o.addProperty("uid1", str(w1, "uid"));
        o.addProperty("uname1", str(simpleUser(str(w1, "uid")), "uname"));
        o.addProperty("headpic1", str(simpleUser(str(w1, "uid")), "headpic"));
        o.addProperty("mname1", str(songOf(w1), "name"));
        o.addProperty("wid2", str(w2, "wid"));
        o.addProperty("uid2", str(w2, "uid"));
        o.addProperty("uname2", str(simpleUser(str(w2, "uid")), "uname"));
        o.addProperty("headpic2", str(simpleUser(str(w2, "uid")), "headpic"));
        o.addProperty("mname2", str(songOf(w2), "name"));
        o.addProperty("support1", num(p, "support1"));
        o.addProperty("support2", num(p, "support2"));
        o.addProperty("totalSupport", num(p, "support1") + num(p, "support2"));
        o.addProperty("visitCount", num(p, "visitCount"));
        o.addProperty("status", num(p, "status"));
        o.addProperty("startTime", p.get("startTime").getAsLong());
        o.addProperty("endTime", p.get("endTime").getAsLong());
        o.addProperty("createTime", p.get("startTime").getAsLong());
        o.addProperty("isWid1Win", num(p, "status") == 2 && num(p, "support1") > num(p, "support2"));
        return o;
    }

    /** Great-circle distance in whole metres. */
    public static long distance(String lat1, String lng1, String lat2, String lng2) {
        double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
        double dLat = a2 - a1, dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** A page of a ranked list as PageResponseModel: {returnCode, message, page:{..., elements}}. */
    public static JsonObject page(List<JsonObject> all, int start, int limit) {
        return LiveRooms.page(all, start, limit);
    }

    public static JsonArray slice(List<JsonObject> all, int start, int limit) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, start); i < all.size() && a.size() < limit; i++) a.add(all.get(i));
        return a;
    }
}
