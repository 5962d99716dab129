package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Publishing works into the Catalog: the upload slots handed out (CloudStorage), a work made from
 * uploaded files (its sound or picture is then served at files/works/<wid>.m4a|.mp4, where the
 * Catalog's WorkInfoModel points), PKs created against another work, the recommended lead vocal of
 * a song, and each user's list of songs sung. One per Store; callers hold the Store's lock.
 */
public class WorkState {
    private static final Map<Store, WorkState> BY_STORE = new WeakHashMap<>();
    private static final long HOUR = 3600_000L;

    public final Store store;
    public final Catalog catalog;
    public final Map<String, String> uploadSlots = new HashMap<>();     // upload key -> uid it was given to
    public final Map<String, Set<String>> songLists = new HashMap<>();  // uid -> mids added
    public final Map<String, List<JsonObject>> comments = new HashMap<>();  // wid -> WorkCommentModel, newest first
    public final Map<String, Set<String>> praisedBy = new HashMap<>();      // wid -> uids
    public final Map<String, List<JsonObject>> giftRecords = new HashMap<>(); // wid -> GoodsRecordModel
    public final List<JsonObject> pkPubs = new ArrayList<>();                  // PK publications waiting, newest first
    private long nextWid = 60001, nextPk = 80001, nextComment = 1, nextGiftRecord = 1;

    public static WorkState of(Store store) {
        synchronized (BY_STORE) {
            WorkState s = BY_STORE.get(store);
            if (s == null) BY_STORE.put(store, s = new WorkState(store));
            return s;
        }
    }

    private WorkState(Store store) {
        this.store = store;
        this.catalog = Catalog.of(store);
        // the PK publications waiting at the start (catalog.json "pkPubs"), as postPk leaves them
        JsonObject data = store.read("catalog.json").getAsJsonObject();
        com.google.gson.JsonArray seeded = data.getAsJsonArray("pkPubs");
        for (int i = 0; seeded != null && i < seeded.size(); i++) {
            JsonObject pub = seeded.get(i).getAsJsonObject();
            pub.addProperty("pid", store.randomKey("pub-"));
            pub.addProperty("createTime", System.currentTimeMillis() - pub.remove("hoursAgo").getAsLong() * HOUR);
            pkPubs.add(pub);
        }
        // the works' comments at the start (catalog.json "comments", newest first; each work counts its own)
        for (com.google.gson.JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject s = e.getAsJsonObject();
            commentsOf(Catalog.str(s, "wid")).add(commentModel(store.accounts.get(Catalog.str(s, "uid")), Catalog.str(s, "wid"),
                    Catalog.str(s, "content"), System.currentTimeMillis() - (long) (s.get("hoursAgo").getAsDouble() * HOUR)));
        }
    }

    /** An upload key for the account, kept so that publish can tell it was handed out to it. */
    public JsonObject uploadSlot(Store.Account a, int fileType, String suffix) {
        String key = String.format("uploads/%s/%d-%s.%s", a.uid(), fileType, store.randomKey(""), suffix);
        uploadSlots.put(key, a.uid());
        JsonObject slot = new JsonObject();
        slot.addProperty("key", key);
        slot.addProperty("uploadToken", "up-" + store.randomKey(""));
        slot.addProperty("expire", System.currentTimeMillis() + HOUR);
        return slot;
    }

    /** The bytes the account uploaded under key, null for no key; a key not uploaded by it is an error. */
    private byte[] uploaded(Store.Account a, String key) {
        if (key == null || key.isEmpty()) return null;
        byte[] data = store.uploads.get(key);
        if (!a.uid().equals(uploadSlots.get(key)) || data == null) throw new StubError(1501, "file not uploaded: " + key);
        return data;
    }

    /**
     * A new work of the account (wtype 1 solo, 2 chorus to join, 3 joining refWid, 4 a cappella:
     * no song, mid 0, its own name) from its uploaded sound (voiceKey) or video (videoKey).
     */
    public JsonObject publish(Store.Account a, String voiceKey, String videoKey, String mid, int wtype, String refWid,
                              String name, String desc, String lat, String lng) {
        byte[] voice = uploaded(a, voiceKey), video = uploaded(a, videoKey);
        if (voice == null && video == null) throw new StubError(500, "missing field voiceFileKey or videoFileKey");
        if (wtype < 1 || wtype > 4) throw new StubError(500, "bad wtype " + wtype);
        if (wtype != 4) catalog.song(mid);
        JsonObject w = new JsonObject();
        String wid = String.valueOf(nextWid++);
        w.addProperty("wid", Long.parseLong(wid));
        w.addProperty("uid", a.uid());
        w.addProperty("mid", Long.parseLong(mid));
        w.addProperty("wtype", wtype);
        if (wtype == 4) w.addProperty("name", name == null ? "" : name);
        if (wtype == 3) {
            catalog.work(refWid);
            w.addProperty("refWid", Long.parseLong(refWid));
        }
        w.addProperty("isVideo", video != null);
        w.addProperty("desc", desc == null ? "" : desc);
        w.addProperty("createTime", System.currentTimeMillis());
        for (String k : new String[]{"listenes", "praises", "comments", "shares", "giftCount"}) w.addProperty(k, 0);
        w.addProperty("lat", lat == null || lat.isEmpty() ? "0" : lat);
        w.addProperty("lng", lng == null || lng.isEmpty() ? "0" : lng);
        store.uploads.put("works/" + wid + (video != null ? ".mp4" : ".m4a"), video != null ? video : voice);
        catalog.works.put(wid, w);
        CommerceState.of(store).taskDone(a, "Publish a work");
        return w;
    }

    /** A PK of the account's work against another work, running for 72 hours. */
    public JsonObject createPk(Store.Account a, String wid, String targetWid) {
        JsonObject mine = catalog.work(wid);
        catalog.work(targetWid);
        if (!a.uid().equals(Catalog.str(mine, "uid"))) throw new StubError(1502, "not your work");
        if (wid.equals(targetWid)) throw new StubError(1503, "a work cannot challenge itself");
        JsonObject pk = new JsonObject();
        String pkId = String.valueOf(nextPk++);
        long now = System.currentTimeMillis();
        pk.addProperty("pkId", Long.parseLong(pkId));
        pk.addProperty("wid1", Long.parseLong(wid));
        pk.addProperty("wid2", Long.parseLong(targetWid));
        pk.addProperty("support1", 0);
        pk.addProperty("support2", 0);
        pk.addProperty("status", 1);
        pk.addProperty("startTime", now);
        pk.addProperty("endTime", now + 72 * HOUR);
        catalog.pks.put(pkId, pk);
        return pk;
    }

    /**
     * A PK published from the account's work, looking for an opponent among other singers' works
     * (of the given sex and song when set; the most listened first). Returns the new PK, or null
     * when none fits: the work then waits among the user's PK publications, once however often asked.
     */
    public JsonObject postPk(Store.Account a, String wid, Integer limitedSex, Long limitedMid) {
        JsonObject mine = catalog.work(wid);
        if (!a.uid().equals(Catalog.str(mine, "uid"))) throw new StubError(1502, "not your work");
        JsonObject best = null;
        for (JsonObject w : catalog.works.values()) {
            String owner = Catalog.str(w, "uid");
            if (owner.equals(a.uid())) continue;
            Store.Account other = store.accounts.get(owner);
            if (limitedSex != null && (other == null || Catalog.num(other.user, "sex") != limitedSex)) continue;
            if (limitedMid != null && !Catalog.str(w, "mid").equals(String.valueOf(limitedMid))) continue;
            if (best == null || Catalog.num(w, "listenes") > Catalog.num(best, "listenes")) best = w;
        }
        if (best == null) {
            pkPubs.removeIf(p -> Catalog.str(p, "wid").equals(wid));   // one publication a work: the latest ask
            JsonObject pub = new JsonObject();
            pub.addProperty("pid", store.randomKey("pub-"));
            pub.addProperty("wid", wid);
            pub.addProperty("uid", a.uid());
            pub.addProperty("createTime", System.currentTimeMillis());
            if (limitedSex != null) pub.addProperty("limitedSex", limitedSex);
            if (limitedMid != null) pub.addProperty("limitedMid", limitedMid);
            pkPubs.add(0, pub);
            return null;
        }
        return createPk(a, wid, Catalog.str(best, "wid"));
    }

    /** The user's PK publications (PkPubModel) as the viewer sees them, newest first, with their work's PKs and wins. */
    public List<JsonObject> pkPubsOf(String uid, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : pkPubs) {
            if (!Catalog.str(p, "uid").equals(uid)) continue;
            JsonObject w = catalog.work(Catalog.str(p, "wid"));
            JsonObject o = p.deepCopy();
            o.addProperty("uname", Catalog.str(catalog.simpleUser(uid), "uname"));
            o.addProperty("wname", Catalog.str(catalog.songOf(w), "name"));
            o.addProperty("wdesc", Catalog.str(w, "desc"));
            o.addProperty("listens", Catalog.num(w, "listenes"));
            o.addProperty("wtype", Catalog.num(w, "wtype"));
            o.addProperty("isVideo", w.get("isVideo").getAsBoolean());
            JsonObject m = catalog.workModel(w, viewer);
            for (String k : new String[]{"pks", "wins"}) o.add(k, m.get(k));
            o.add("isPraises", m.get("isPraised"));
            out.add(o);
        }
        return out;
    }

    /** The song's most praised work, or null. */
    public JsonObject recommended(String mid) {
        catalog.song(mid);
        JsonObject best = null;
        for (JsonObject w : catalog.worksOf(mid)) {
            if (best == null || Catalog.num(w, "praises") > Catalog.num(best, "praises")) best = w;
        }
        return best;
    }

    /** A comment of the account on the work (WorkCommentModel); the work counts one more. */
    public JsonObject comment(Store.Account a, String wid, String content) {
        JsonObject w = catalog.work(wid);
        if (content == null || content.trim().isEmpty()) throw new StubError(500, "missing field content");
        JsonObject c = commentModel(a, wid, content, System.currentTimeMillis());
        commentsOf(wid).add(0, c);
        w.addProperty("comments", Catalog.num(w, "comments") + 1);
        // the work's author finds it in the message centre (notificationController/getCommentMessage)
        String author = Catalog.str(w, "uid");
        if (!author.equals(a.uid())) {
            JsonObject m = new JsonObject();
            for (String k : new String[]{"uid", "wid", "content", "createTime"}) m.add(k, c.get(k));
            m.addProperty("mname", Catalog.str(catalog.songOf(w), "name"));
            m.addProperty("myFollow", false);
            CommerceState.list(SocialState.of(store).commentMessages, author).add(0, m);
        }
        return c;
    }

    /** WorkCommentModel of the account's comment. */
    private JsonObject commentModel(Store.Account a, String wid, String content, long createTime) {
        JsonObject c = new JsonObject();
        c.addProperty("commentId", String.valueOf(nextComment++));
        c.addProperty("uid", a.uid());
        c.addProperty("uname", Catalog.str(a.user, "uname"));
        c.addProperty("headpic", Catalog.str(a.user, "headpic"));
        c.addProperty("sex", Catalog.num(a.user, "sex"));
        c.addProperty("wid", wid);
        c.addProperty("content", content);
        c.addProperty("createTime", createTime);
        return c;
    }

    /** Removes the account's own comment; the work counts one less. */
    public void deleteComment(Store.Account a, String commentId) {
        for (Map.Entry<String, List<JsonObject>> e : comments.entrySet()) {
            for (JsonObject c : e.getValue()) {
                if (!Catalog.str(c, "commentId").equals(commentId)) continue;
                if (!Catalog.str(c, "uid").equals(a.uid())) throw new StubError(1502, "not your comment");
                e.getValue().remove(c);
                JsonObject w = catalog.works.get(e.getKey());
                if (w != null) w.addProperty("comments", Math.max(0, Catalog.num(w, "comments") - 1));
                return;
            }
        }
        throw new StubError(1404, "no such comment");
    }

    public List<JsonObject> commentsOf(String wid) {
        List<JsonObject> list = comments.get(wid);
        if (list == null) comments.put(wid, list = new ArrayList<JsonObject>());
        return list;
    }

    /** Praise (on) or take it back (off); a repeated praise or a praise not given is refused. */
    public void praise(Store.Account a, String wid, boolean on) {
        JsonObject w = catalog.work(wid);
        Set<String> by = praisedBy.get(wid);
        if (by == null) praisedBy.put(wid, by = new LinkedHashSet<String>());
        if (on ? !by.add(a.uid()) : !by.remove(a.uid())) throw new StubError(1505, on ? "already praised" : "not praised");
        w.addProperty("praises", Math.max(0, Catalog.num(w, "praises") + (on ? 1 : -1)));
    }

    public boolean isPraised(String wid, String uid) {
        Set<String> by = praisedBy.get(wid);
        return uid != null && by != null && by.contains(uid);
    }

    /** A gift given on a work at a moment of its playback (GoodsRecordModel). */
    public void recordGift(Store.Account a, String wid, String goodsCode, int count, long moment) {
        List<JsonObject> list = giftRecords.get(wid);
        if (list == null) giftRecords.put(wid, list = new ArrayList<JsonObject>());
        for (int i = 0; i < count; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(nextGiftRecord++));
            r.addProperty("uid", a.uid());
            r.addProperty("uname", Catalog.str(a.user, "uname"));
            r.addProperty("headpic", Catalog.str(a.user, "headpic"));
            r.addProperty("wid", wid);
            r.addProperty("goodsCode", goodsCode);
            r.addProperty("moment", moment);
            r.addProperty("createTime", System.currentTimeMillis());
            list.add(r);
        }
    }

    /** The gifts given on a work between two playback moments, at most limit. */
    public List<JsonObject> giftRecords(String wid, long start, long end, int limit) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> list = giftRecords.get(wid);
        if (list == null) return out;
        for (JsonObject r : list) {
            long m = r.get("moment").getAsLong();
            if (m >= start && m <= end && out.size() < limit) out.add(r);
        }
        return out;
    }

    public Set<String> songList(String uid) {
        Set<String> s = songLists.get(uid);
        if (s == null) songLists.put(uid, s = new LinkedHashSet<String>());
        return s;
    }
}
