package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The social side of the server stand-in, one per Store (social.json): feeds (topics) with their
 * comments and praises, profile visits, system notifications and comment messages. Builds the
 * app's TopicModel, CommentModel and LookModel. Callers hold the Store's lock.
 */
public class SocialState {
    private static final Map<Store, SocialState> BY_STORE = new WeakHashMap<>();
    private static final long MINUTE = 60_000L;

    public final Store store;
    public final List<JsonObject> topics = new ArrayList<>();                    // newest first
    public final Map<String, List<JsonObject>> comments = new HashMap<>();       // topicid -> oldest first
    public final Map<String, Set<String>> praises = new HashMap<>();             // uid -> topic ids
    public final List<JsonObject> visits = new ArrayList<>();                    // newest first
    public final Map<String, List<JsonObject>> notifications = new HashMap<>();  // uid -> newest first
    public final Map<String, List<JsonObject>> commentMessages = new HashMap<>();// uid -> newest first
    private long nextId = 1;

    public static synchronized SocialState of(Store store) {
        SocialState s = BY_STORE.get(store);
        if (s == null) BY_STORE.put(store, s = new SocialState(store));
        return s;
    }

    private SocialState(Store store) {
        this.store = store;
        long now = System.currentTimeMillis();
        JsonObject data = store.read("social.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray images = new JsonArray();
            for (JsonElement i : t.getAsJsonArray("images")) images.add("{base}files/" + i.getAsString());
            t.add("images", images);
            topics.add(at(t, now));
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = at(e.getAsJsonObject(), now);
            CommerceState.list(comments, c.get("topicid").getAsString()).add(c);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("praises").entrySet()) {
            for (JsonElement id : e.getValue().getAsJsonArray()) praisesOf(e.getKey()).add(id.getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("visits")) visits.add(at(e.getAsJsonObject(), now));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("notifications").entrySet()) {
            for (JsonElement n : e.getValue().getAsJsonArray()) CommerceState.list(notifications, e.getKey()).add(at(n.getAsJsonObject(), now));
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("commentMessages").entrySet()) {
            for (JsonElement m : e.getValue().getAsJsonArray()) CommerceState.list(commentMessages, e.getKey()).add(at(m.getAsJsonObject(), now));
        }
    }

    /** The follow relations social.json seeds (uid -> the uids it follows). */
    static Map<String, Set<String>> seedFollows(Store store) {
        Map<String, Set<String>> follows = new HashMap<>();
        JsonObject data = store.read("social.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("follows").entrySet()) {
            Set<String> set = new LinkedHashSet<>();
            for (JsonElement uid : e.getValue().getAsJsonArray()) set.add(uid.getAsString());
            follows.put(e.getKey(), set);
        }
        return follows;
    }

    /** "minutesAgo" becomes createTime (visitTime for visits). */
    private static JsonObject at(JsonObject o, long now) {
        long time = now - o.remove("minutesAgo").getAsLong() * MINUTE;
        o.addProperty(o.has("visitId") ? "visitTime" : "createTime", time);
        return o;
    }

    public String newId(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000L + String.format("%03d", nextId++);
    }

    public Set<String> praisesOf(String uid) {
        Set<String> s = praises.get(uid);
        if (s == null) praises.put(uid, s = new LinkedHashSet<>());
        return s;
    }

    public JsonObject topic(String id) {
        for (JsonObject t : topics) if (t.get("id").getAsString().equals(id)) return t;
        throw new StubError(1004, "no such topic: " + id);
    }

    /** TopicModel of a topic as the viewer sees it. */
    public JsonObject topicModel(JsonObject t, String viewer) {
        String id = t.get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        addUser(o, t.get("uid").getAsString());
        o.add("images", t.get("images").deepCopy());
        o.add("content", t.get("content"));
        int praiseCount = 0;
        for (Set<String> s : praises.values()) if (s.contains(id)) praiseCount++;
        o.addProperty("praises", praiseCount);
        o.addProperty("praise", viewer != null && praisesOf(viewer).contains(id));
        List<JsonObject> list = comments.get(id);
        o.addProperty("comments", list == null ? 0 : list.size());
        o.add("createTime", t.get("createTime"));
        return o;
    }

    public List<JsonObject> topicModels(List<JsonObject> list, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list) out.add(topicModel(t, viewer));
        return out;
    }

    /** CommentModel. */
    public JsonObject commentModel(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        addUser(o, c.get("uid").getAsString());
        o.add("topicid", c.get("topicid"));
        o.add("content", c.get("content"));
        o.add("createTime", c.get("createTime"));
        return o;
    }

    /**
     * LookModel; nickname and headpic are the other side's (the visitor, or the visited user). A visitor's
     * stay empty until the visit is paid for (payController/pay).
     */
    public JsonObject lookModel(JsonObject v, boolean showVisitor) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"visitId", "visitUid", "targetUid", "paid", "visitTime"}) o.add(k, v.get(k));
        Store.Account a = showVisitor && !v.get("paid").getAsBoolean() ? null
                : store.accounts.get(v.get(showVisitor ? "visitUid" : "targetUid").getAsString());
        o.addProperty("nickname", a == null ? "" : Catalog.str(a.user, "uname"));
        o.addProperty("headpic", a == null ? "" : Catalog.str(a.user, "headpic"));
        return o;
    }

    /** Records that viewer opened target's home page (not one's own). */
    public void recordVisit(String viewer, String target) {
        if (viewer == null || viewer.equals(target)) return;
        boolean paid = false;
        for (JsonObject v : visits) {
            if (v.get("visitUid").getAsString().equals(viewer) && v.get("targetUid").getAsString().equals(target)) {
                paid = v.get("paid").getAsBoolean();
                visits.remove(v);
                break;
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("visitId", newId("v"));
        v.addProperty("visitUid", viewer);
        v.addProperty("targetUid", target);
        v.addProperty("paid", paid);
        v.addProperty("visitTime", System.currentTimeMillis());
        visits.add(0, v);
    }

    private void addUser(JsonObject o, String uid) {
        Store.Account a = store.accounts.get(uid);
        o.addProperty("uid", uid);
        o.addProperty("nickname", a == null ? "" : Catalog.str(a.user, "uname"));
        o.addProperty("headpic", a == null ? "" : Catalog.str(a.user, "headpic"));
    }

    /**
     * A page of a list newest first as PageResponseModel, stable across pages: the first call
     * (queryPoint null) fixes queryPoint at the newest time, later calls leave out what came after it.
     */
    public static JsonObject pageSince(List<JsonObject> newestFirst, String timeKey, Long queryPoint, int start, int limit) {
        long point = queryPoint != null ? queryPoint : System.currentTimeMillis();
        List<JsonObject> upTo = new ArrayList<>();
        for (JsonObject o : newestFirst) if (o.get(timeKey).getAsLong() <= point) upTo.add(o);
        JsonObject page = CommerceState.page(upTo, start, limit);
        page.addProperty("queryPoint", point);
        JsonObject out = StubServer.ok();
        out.add("page", page);
        return out;
    }

    public static JsonObject page(List<JsonObject> all, int start, int limit) {
        JsonObject out = StubServer.ok();
        out.add("page", CommerceState.page(all, start, limit));
        return out;
    }

    public static Long queryPoint(Req req) {
        String q = req.str("queryPoint");
        return q == null || q.isEmpty() ? null : Long.parseLong(q);
    }
}
