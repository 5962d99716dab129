package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The home tab's side of the server stand-in (home.json), one per Store; callers hold the Store's
 * lock. Songs, works and PKs are the Catalog's; kept here: the categories, the banner, the PK rule,
 * who voted in which PK, the sing events with their sign-ups and the
 * contests with theirs, and the shared KTV recordings with their downloads.
 */
public class HomeState {
    private static final Map<Store, HomeState> BY_STORE = new WeakHashMap<>();
    private static final long HOUR = 3600_000L;
    /** A requested recording is ready after this many progress polls. */
    static final int DOWNLOAD_POLLS = 2;

    public final Store store;
    public final Catalog catalog;
    public final JsonObject data;
    public final Map<String, Map<String, String>> votes = new HashMap<>();     // pkId -> uid -> wid voted for
    public final Map<String, JsonObject> singActives = new LinkedHashMap<>();  // activeId -> event
    public final Map<String, Map<String, JsonObject>> signUps = new HashMap<>(); // activeId -> uid -> sign-up
    public final Map<String, JsonObject> actives = new LinkedHashMap<>();      // aid -> contest
    public final Map<String, Map<String, JsonObject>> applies = new HashMap<>(); // aid -> uid -> application
    public final Map<String, JsonObject> audios = new LinkedHashMap<>();       // audioId -> recording
    public final Map<String, Integer> downloads = new HashMap<>();             // audioId -> polls since requested

    public static HomeState of(Store store) {
        synchronized (BY_STORE) {
            HomeState s = BY_STORE.get(store);
            if (s == null) BY_STORE.put(store, s = new HomeState(store));
            return s;
        }
    }

    private HomeState(Store store) {
        this.store = store;
        this.catalog = Catalog.of(store);
        this.data = store.read("home.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("singActives")) {
            JsonObject a = e.getAsJsonObject();
            singActives.put(a.get("activeId").getAsString(), a);
        }
        for (JsonElement e : data.getAsJsonArray("actives")) {
            JsonObject a = e.getAsJsonObject();
            actives.put(a.get("aid").getAsString(), a);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("hldAudios")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("createTime", now - a.get("hoursAgo").getAsLong() * HOUR);
            audios.put(a.get("audioId").getAsString(), a);
        }
    }

    public static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    // ---- works ----

    /** RecommendModel, as the home feed lists a work. */
    public JsonObject recommend(JsonObject w, String viewer) {
        JsonObject user = catalog.simpleUser(Catalog.str(w, "uid"));
        JsonObject o = new JsonObject();
        String wid = Catalog.str(w, "wid");
        o.addProperty("wid", wid);
        o.addProperty("uname", Catalog.str(user, "uname"));
        o.addProperty("headpic", Catalog.str(user, "headpic"));
        o.addProperty("mname", Catalog.str(catalog.songOf(w), "name"));
        o.addProperty("createTime", w.get("createTime").getAsLong());
        o.addProperty("listenCount", Catalog.num(w, "listenes"));
        int choruses = 0;
        for (JsonObject x : catalog.works.values()) if (Catalog.str(x, "refWid").equals(wid)) choruses++;
        o.addProperty("choruseCount", choruses);
        o.addProperty("commentCount", Catalog.num(w, "comments"));
        o.addProperty("praiseCount", Catalog.num(w, "praises"));
        o.addProperty("shareCount", Catalog.num(w, "shares"));
        o.addProperty("isPraise", WorkState.of(store).isPraised(wid, viewer));
        return o;
    }

    // ---- PKs ----

    public JsonObject pk(String pkId) {
        JsonObject p = pkId == null ? null : catalog.pks.get(pkId);
        if (p == null) throw new StubError(1601, "no such PK");
        return p;
    }

    /** One vote of the user for one side of a running PK. */
    public void vote(String pkId, String wid, String uid) {
        JsonObject p = pk(pkId);
        if (Catalog.num(p, "status") == 2 || p.get("endTime").getAsLong() < System.currentTimeMillis()) {
            throw new StubError(1602, "This PK has ended.");
        }
        boolean first = Catalog.str(p, "wid1").equals(wid);
        if (!first && !Catalog.str(p, "wid2").equals(wid)) throw new StubError(1603, "the work is not in this PK");
        Map<String, String> byUser = votes.get(pkId);
        if (byUser == null) votes.put(pkId, byUser = new HashMap<>());
        if (byUser.containsKey(uid)) throw new StubError(1604, "You have already voted in this PK.");
        byUser.put(uid, wid);
        String key = first ? "support1" : "support2";
        p.addProperty(key, Catalog.num(p, key) + 1);
    }

    /** The works' PkModels, newest first. */
    public List<JsonObject> pkModels() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : catalog.pks.values()) out.add(catalog.pkModel(p));
        Catalog.sortDesc(out, "createTime");
        return out;
    }

    // ---- sing events ----

    public JsonObject singActive(String activeId) {
        JsonObject a = activeId == null ? null : singActives.get(activeId);
        if (a == null) throw new StubError(1701, "no such event");
        return a;
    }

    /** Whether the event's rules take the work: a confined event only works of its songs. */
    public static boolean admits(JsonObject active, JsonObject w) {
        if (!active.has("isConfined") || !active.get("isConfined").getAsBoolean()) return true;
        for (JsonElement mid : active.getAsJsonArray("musics")) if (mid.getAsString().equals(Catalog.str(w, "mid"))) return true;
        return false;
    }

    public boolean signedUp(String activeId, String uid) {
        Map<String, JsonObject> m = signUps.get(activeId);
        return uid != null && m != null && m.containsKey(uid);
    }

    /** The event's ranking (SingRankModel): its seeded entries and the works signed up since, by votes. */
    public List<JsonObject> ranking(String activeId) {
        JsonObject a = singActive(activeId);
        List<JsonObject> entries = list(a.getAsJsonArray("entries"));
        Map<String, JsonObject> mine = signUps.get(activeId);
        if (mine != null) {
            for (JsonObject s : mine.values()) {
                JsonObject e = new JsonObject();
                e.addProperty("wid", s.get("wid").getAsString());
                e.addProperty("score", 0);
                e.addProperty("rise", 0);
                entries.add(e);
            }
        }
        Catalog.sortDesc(entries, "score");
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            JsonObject e = entries.get(i);
            JsonObject w = catalog.work(e.get("wid").getAsString());
            JsonObject user = catalog.simpleUser(Catalog.str(w, "uid"));
            JsonObject r = new JsonObject();
            r.addProperty("activeId", activeId);
            r.addProperty("uid", Catalog.str(w, "uid"));
            r.addProperty("uname", Catalog.str(user, "uname"));
            r.addProperty("headpic", Catalog.str(user, "headpic"));
            r.addProperty("wid", Catalog.str(w, "wid"));
            r.addProperty("mname", Catalog.str(catalog.songOf(w), "name"));
            r.addProperty("score", e.get("score").getAsString());
            r.addProperty("ranking", i + 1);
            r.addProperty("rise", e.get("rise").getAsInt());
            out.add(r);
        }
        return out;
    }

    // ---- contests ----

    public JsonObject active(String aid) {
        JsonObject a = aid == null ? null : actives.get(aid);
        if (a == null) throw new StubError(1801, "no such contest");
        return a;
    }

    /** Whether a contest's stores or time slots have the code (a NameProperty's name). */
    static boolean hasValue(JsonObject contest, String list, String code) {
        for (JsonElement e : contest.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("name").getAsString().equals(code)) return true;
        }
        return false;
    }
}
