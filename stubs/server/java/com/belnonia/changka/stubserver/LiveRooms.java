package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The live-room side of the server stand-in: bars, their show calendar (live.json, dated relative to
 * today), the live rooms with their viewers, ticket totals and song requests, and the room events
 * the socket stand-in (LiveSocketServer) pushes. One per Store; callers hold the Store's lock.
 */
public class LiveRooms {
    private static final Map<Store, LiveRooms> BY_STORE = new WeakHashMap<>();

    /** Receives room events (S2C_RoomEventNotification data) for the sockets joined to a live. */
    public interface EventSink {
        void push(String liveId, JsonObject data, String exceptUid);
    }

    /** One live room. status: 1 upcoming, 2 live, 3 finished (replay). */
    public static class Live {
        public String liveId, showId, bid, hostUid, stageName, liveDate;
        public int status;
        public int ticket;
        public long startTime, endTime;
        public final Map<String, JsonObject> viewers = new LinkedHashMap<>();   // uid -> SimpleUserModel, newest last
        public final Set<String> everyone = new LinkedHashSet<>();              // uids that ever joined
        public final Map<String, Integer> hits = new LinkedHashMap<>();         // uid_goodsCode -> gifts sent
        public final List<JsonObject> songs = new ArrayList<>();                // ShowSongModel
    }

    public final Store store;
    public final Map<String, JsonObject> bars = new LinkedHashMap<>();   // bid -> BarModel
    public final List<JsonObject> shows = new ArrayList<>();              // BarShowModel + showDate
    public final Map<String, Live> lives = new LinkedHashMap<>();        // liveId -> Live
    public final String songGoodsCode;
    /** Where Live/join sends the app's socket; set by LiveSocketServer when it starts. */
    public String socketHost = "127.0.0.1";
    public int socketPort;
    public EventSink sink;

    public static synchronized LiveRooms of(Store store) {
        LiveRooms r = BY_STORE.get(store);
        if (r == null) {
            r = new LiveRooms(store);
            BY_STORE.put(store, r);
        }
        return r;
    }

    private LiveRooms(Store store) {
        this.store = store;
        JsonObject seed = store.read("live.json").getAsJsonObject();
        songGoodsCode = seed.get("songGoodsCode").getAsString();
        for (JsonElement e : seed.getAsJsonArray("bars")) {
            JsonObject b = e.getAsJsonObject();
            bars.put(b.get("bid").getAsString(), b);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("shows")) {
            JsonObject s = e.getAsJsonObject();
            Calendar c = Calendar.getInstance();
            long start, end;
            int minutes = s.get("minutes").getAsInt();
            // "liveNow" shows started an hour ago today; the others start at "start" on today + "day".
            if (s.has("liveNow") && s.get("liveNow").getAsBoolean()) {
                start = now - 60 * 60 * 1000L;
            } else {
                String[] hm = s.get("start").getAsString().split(":");
                c.add(Calendar.DAY_OF_MONTH, s.get("day").getAsInt());
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                start = c.getTimeInMillis();
            }
            end = start + minutes * 60 * 1000L;
            Store.Account host = store.accounts.get(s.get("uid").getAsString());
            JsonObject show = new JsonObject();
            show.addProperty("bid", s.get("bid").getAsString());
            show.addProperty("showId", s.get("showId").getAsString());
            show.addProperty("uid", host.uid());
            for (String k : new String[]{"uname", "headpic", "tags", "signature"}) show.add(k, host.user.get(k));
            for (String k : new String[]{"sex", "age"}) show.add(k, host.user.get(k));
            show.addProperty("liveId", s.get("liveId").getAsString());
            show.addProperty("startTime", start);
            show.addProperty("endTime", end);
            int status = now < start ? 1 : now < end ? 2 : 3;
            show.addProperty("liveStatus", status);
            String showDate = s.has("liveNow") ? day.format(now) : day.format(start);
            show.addProperty("showDate", showDate);
            shows.add(show);

            Live live = new Live();
            live.liveId = s.get("liveId").getAsString();
            live.showId = s.get("showId").getAsString();
            live.bid = s.get("bid").getAsString();
            live.hostUid = host.uid();
            live.stageName = s.get("stageName").getAsString();
            live.liveDate = showDate;
            live.status = status;
            live.startTime = start;
            live.endTime = end;
            live.ticket = s.has("ticket") ? s.get("ticket").getAsInt() : 0;
            if (s.has("songs")) {
                int n = 1;
                for (JsonElement se : s.getAsJsonArray("songs")) {
                    JsonObject song = new JsonObject();
                    song.addProperty("ssid", live.showId + "-" + n++);
                    song.addProperty("name", se.getAsString());
                    song.addProperty("available", true);
                    song.addProperty("uid", "");
                    song.addProperty("uname", "");
                    song.addProperty("headpic", "");
                    song.addProperty("content", "");
                    live.songs.add(song);
                }
            }
            lives.put(live.liveId, live);
        }
    }

    public Live live(String liveId) {
        Live l = liveId == null ? null : lives.get(liveId);
        if (l == null) throw new StubError(1004, "no such live: " + liveId);
        return l;
    }

    public Live liveOfShow(String showId) {
        for (Live l : lives.values()) if (l.showId.equals(showId)) return l;
        throw new StubError(1004, "no such show: " + showId);
    }

    public static JsonObject simpleUser(Store.Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", a.uid());
        for (String k : new String[]{"uname", "headpic", "signature"}) u.add(k, a.user.get(k));
        u.add("sex", a.user.get("sex"));
        u.add("gold", a.user.get("gold"));
        return u;
    }

    /** The user part of every room event: eventType, uid, uname, headpic. */
    public static JsonObject event(int eventType, Store.Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("eventType", eventType);
        if (a != null) {
            d.addProperty("uid", a.uid());
            d.add("uname", a.user.get("uname"));
            d.add("headpic", a.user.get("headpic"));
        }
        return d;
    }

    private void push(Live live, JsonObject data, String exceptUid) {
        if (sink != null) sink.push(live.liveId, data, exceptUid);
    }

    /** Live/join: the viewer enters (a JOIN_ROOM event for the others in the room). */
    public JsonObject join(Live live, Store.Account viewer) {
        boolean isNew = !live.viewers.containsKey(viewer.uid());
        live.viewers.put(viewer.uid(), simpleUser(viewer));
        live.everyone.add(viewer.uid());
        if (isNew) push(live, event(3, viewer), viewer.uid());
        Store.Account host = store.accounts.get(live.hostUid);
        JsonObject out = StubServer.ok();
        out.addProperty("liveId", live.liveId);
        out.add("name", host.user.get("uname"));
        out.addProperty("uid", live.hostUid);
        out.addProperty("stageName", live.stageName);
        out.add("headpic", host.user.get("headpic"));
        out.addProperty("isFollowing", FollowController.isFollowing(store, viewer.uid(), live.hostUid));
        out.addProperty("ticket", live.ticket);
        out.addProperty("viewerCount", live.viewers.size());
        out.addProperty("liveDate", live.liveDate);
        out.addProperty("status", live.status);
        out.addProperty("livePlayUrl", live.status == 2 ? "{base}files/live/" + live.liveId + ".m3u8" : "");
        out.addProperty("playBackUrl", live.status >= 2 ? "{base}files/live/replay.mp4" : "");
        out.addProperty("streamStatus", live.status == 2 ? 1 : 0);
        out.addProperty("serverHost", socketHost);
        out.addProperty("serverPort", socketPort);
        out.addProperty("liveSnapshotUrl", "");
        return out;
    }

    /** A viewer's last socket left the room: an EXIT_ROOM event for the others. */
    public void leave(String liveId, Store.Account viewer) {
        Live live = lives.get(liveId);
        if (live != null && live.viewers.remove(viewer.uid()) != null) push(live, event(4, viewer), viewer.uid());
    }

    /** Live/sendMessage: type 1 a chat line, type 2 a paid bullet (1 coin); everyone in the room gets it back. */
    public JsonObject sendMessage(Live live, Store.Account sender, String content, int type) {
        if (content == null || content.isEmpty()) throw new StubError(500, "empty message");
        if (type != 1 && type != 2) throw new StubError(500, "unknown message type " + type);
        int coin = sender.user.get("coin").getAsInt();
        if (type == 2) {
            if (coin < 1) throw new StubError(1005, "not enough coins");
            sender.user.addProperty("coin", --coin);
        }
        JsonObject d = event(type == 1 ? 5 : 6, sender);
        d.addProperty("content", content);
        push(live, d, null);
        JsonObject out = StubServer.ok();
        out.addProperty("coinRemain", coin);
        out.addProperty("targetTicket", live.ticket);
        return out;
    }

    /**
     * GoodsStore/buy in a live room: a gift (SEND_GIFT, carrying the host's new ticket total) or, with
     * ssid, a song request (ORDER_SONG). The coins are taken from the buyer, the tickets go to the host.
     */
    public JsonObject buy(Live live, Store.Account buyer, JsonObject goods, int count, String ssid, String content) {
        if (count < 1) throw new StubError(500, "bad count " + count);
        JsonObject song = null;
        if (ssid != null && !ssid.isEmpty()) {
            if (live.status != 2) throw new StubError(1006, "songs can be requested only during the live");
            for (JsonObject s : live.songs) if (s.get("ssid").getAsString().equals(ssid)) song = s;
            if (song == null) throw new StubError(1004, "no such song: " + ssid);
            if (!song.get("available").getAsBoolean()) throw new StubError(1007, "song already requested");
        }
        int cost = goods.get("coin").getAsInt() * count;
        int coin = buyer.user.get("coin").getAsInt();
        if (coin < cost) throw new StubError(1005, "not enough coins");
        buyer.user.addProperty("coin", coin - cost);
        live.ticket += cost;
        Store.Account host = store.accounts.get(live.hostUid);
        host.user.addProperty("ticket", host.user.get("ticket").getAsInt() + cost);
        CommerceState.of(store).wallet(host.uid()).ticketTotal += cost;
        buyer.user.addProperty("ticketGiven", buyer.user.get("ticketGiven").getAsInt() + cost);
        if (song != null) {
            song.addProperty("available", false);
            song.addProperty("uid", buyer.uid());
            song.add("uname", buyer.user.get("uname"));
            song.add("headpic", buyer.user.get("headpic"));
            song.addProperty("content", content == null ? "" : content);
            JsonObject d = event(9, buyer);
            d.addProperty("ssid", ssid);
            d.addProperty("content", content == null ? "" : content);
            push(live, d, null);
        } else {
            CommerceState.of(store).taskDone(buyer, "Send a gift");
            String key = buyer.uid() + "_" + goods.get("code").getAsString();
            Integer hit = live.hits.get(key);
            live.hits.put(key, hit = (hit == null ? 0 : hit) + count);
            JsonObject d = event(7, buyer);
            d.addProperty("ticket", live.ticket);
            d.addProperty("count", count);
            d.add("goodsCode", goods.get("code"));
            d.addProperty("hitCount", hit);
            push(live, d, null);
        }
        JsonObject out = StubServer.ok();
        out.addProperty("coinRemain", coin - cost);
        out.addProperty("targetTicket", live.ticket);
        return out;
    }

    /** The host ends the live: CLOSE_LIVE with the show's totals; the room then plays as a replay. */
    public void closeLive(String liveId) {
        Live live = live(liveId);
        live.status = 3;
        JsonObject d = event(2, null);
        d.addProperty("liveId", liveId);
        d.addProperty("totalViewerCount", String.valueOf(live.everyone.size()));
        d.addProperty("ticketIncome", String.valueOf(live.ticket));
        push(live, d, null);
    }

    /** The host starts (or restarts) the stream: OPEN_LIVE. */
    public void openLive(String liveId) {
        Live live = live(liveId);
        live.status = 2;
        push(live, event(1, null), null);
    }

    /** The shows' clock (LiveSocketServer runs it every second): a show opens at its start and closes at its end. */
    public void keepTime(long now) {
        for (Live live : lives.values()) {
            if (live.status == 1 && now >= live.startTime && now < live.endTime) openLive(live.liveId);
            if (live.status == 2 && now >= live.endTime) closeLive(live.liveId);
        }
    }

    /** GoodsModel of any goods type by code, or null. */
    public static JsonObject goods(Store store, String code) {
        for (String type : store.gifts.keySet()) {
            for (JsonElement e : store.gifts.getAsJsonArray(type)) {
                if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** PageModel's shape for a slice of a list. */
    public static JsonObject page(List<JsonObject> all, int start, int limit) {
        JsonObject page = new JsonObject();
        JsonArray elements = new JsonArray();
        for (int i = Math.max(0, start); i < all.size() && elements.size() < limit; i++) elements.add(all.get(i).deepCopy());
        page.addProperty("start", start);
        page.addProperty("limit", limit);
        page.addProperty("count", elements.size());
        page.addProperty("totalCount", all.size());
        page.add("elements", elements);
        JsonObject out = StubServer.ok();
        out.add("page", page);
        return out;
    }
}
