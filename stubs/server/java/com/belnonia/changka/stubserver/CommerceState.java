package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The money side of the server stand-in (commerce.json): KTV stores and rooms, bookings, MVs uploaded
 * to a store, payment orders, cash-out wallets, coupons, received gifts, tasks, gold logs and sign-in
 * days (worked out from the gold log's "Sign in" lines). One per Store; callers hold the Store's lock.
 * Payment orders stay unpaid: no payment platform reaches this machine. Only a test may call
 * {@link #markPaid}, standing in for the platform's paid notice.
 */
public class CommerceState {
    private static final Map<Store, CommerceState> BY_STORE = new WeakHashMap<>();
    private static final long DAY = 24 * 3600_000L;

    /** Booking status: 1 awaiting payment, 2 booked, 3 failed, 4 cancelled. */
    public static final int AWAITING_PAY = 1, BOOKED = 2, CANCELLED = 4;
    /** Order types: 1 room deposit, 2 MV upload, 3 diamonds. */
    public static final int ORDER_BOOKING = 1, ORDER_MV = 2, ORDER_DIAMONDS = 3;

    /** A payment order. */
    public static class Order {
        public String orderNo, uid, ref;   // ref: bookingId, iworkId or goodsCode
        public int type, count;
        public BigDecimal amount;
        public boolean paid;
    }

    /** A user's tickets and cash-out accounts. */
    public static class Wallet {
        public int ticketTotal, ticketWithdrawCount;
        public String wechatAccount = "", alipayAccount = "";
        public final List<JsonObject> withdrawals = new ArrayList<>();   // WithDrawCashModel, newest first
    }

    public final Store store;
    public final BigDecimal mvUploadPrice, ticketToMoneyRate;
    public final Map<String, JsonObject> stores = new LinkedHashMap<>();     // storeId -> store with boxes
    public final Map<String, JsonObject> boxes = new LinkedHashMap<>();      // boxId -> StoreBoxModel + storeId
    public final Map<String, JsonObject> bookings = new LinkedHashMap<>();   // bookingId -> BookingModel
    public final Map<String, JsonObject> iworks = new LinkedHashMap<>();     // iworkId -> IWorkModel + uid, storeId
    public final Map<String, Order> orders = new LinkedHashMap<>();          // orderNo -> order
    public final Map<String, Wallet> wallets = new HashMap<>();              // uid -> wallet
    public final Map<String, List<JsonObject>> coupons = new HashMap<>();    // uid -> coupons (detail fields + id)
    public final Map<String, List<JsonObject>> giftMessages = new HashMap<>();   // uid -> GiftMessageModel, newest first
    public final Map<String, List<JsonObject>> goldLogs = new HashMap<>();   // uid -> GoldLogModel, newest first
    public final List<JsonObject> tasks = new ArrayList<>();
    private long nextId = 1;

    public static synchronized CommerceState of(Store store) {
        CommerceState c = BY_STORE.get(store);
        if (c == null) {
            c = new CommerceState(store);
            BY_STORE.put(store, c);
        }
        return c;
    }

    private CommerceState(Store store) {
        this.store = store;
        JsonObject seed = store.read("commerce.json").getAsJsonObject();
        mvUploadPrice = seed.get("mvUploadPrice").getAsBigDecimal();
        ticketToMoneyRate = seed.get("ticketToMoneyRate").getAsBigDecimal();
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            stores.put(s.get("storeId").getAsString(), s);
            for (JsonElement b : s.getAsJsonArray("boxes")) {
                JsonObject box = b.getAsJsonObject();
                box.addProperty("storeId", s.get("storeId").getAsString());
                boxes.put(box.get("boxId").getAsString(), box);
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("wallets").entrySet()) {
            JsonObject w = e.getValue().getAsJsonObject();
            Wallet wallet = wallet(e.getKey());
            wallet.ticketTotal = w.get("ticketTotal").getAsInt();
            wallet.ticketWithdrawCount = w.get("ticketWithdrawCount").getAsInt();
            wallet.wechatAccount = w.get("wechatAccount").getAsString();
            wallet.alipayAccount = w.get("alipayAccount").getAsString();
            for (JsonElement h : w.getAsJsonArray("withdrawals")) wallet.withdrawals.add(h.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("coupons").entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) list(coupons, e.getKey()).add(c.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("giftMessages").entrySet()) {
            for (JsonElement m : e.getValue().getAsJsonArray()) list(giftMessages, e.getKey()).add(giftMessage(m.getAsJsonObject()));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("goldLogs").entrySet()) {
            for (JsonElement g : e.getValue().getAsJsonArray()) {
                JsonObject log = g.getAsJsonObject();
                log.addProperty("createTime", System.currentTimeMillis() - (long) (log.remove("daysAgo").getAsDouble() * DAY));
                log.addProperty("uid", Long.parseLong(e.getKey()));
                list(goldLogs, e.getKey()).add(log);
            }
        }
        for (JsonElement t : seed.getAsJsonArray("tasks")) tasks.add(t.getAsJsonObject());
    }

    static <T> List<T> list(Map<String, List<T>> map, String uid) {
        List<T> l = map.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            map.put(uid, l);
        }
        return l;
    }

    public Wallet wallet(String uid) {
        Wallet w = wallets.get(uid);
        if (w == null) {
            w = new Wallet();
            wallets.put(uid, w);
        }
        return w;
    }

    /** Whether the user's gold log has a line of this content on the day daysAgo before today. */
    public boolean logged(String uid, String content, int daysAgo) {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        from.add(Calendar.DAY_OF_MONTH, -daysAgo);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 1);
        for (JsonObject log : list(goldLogs, uid)) {
            long t = log.get("createTime").getAsLong();
            if (log.get("content").getAsString().equals(content) && t >= from.getTimeInMillis() && t < to.getTimeInMillis()) return true;
        }
        return false;
    }

    /** Days signed in a row up to today, or up to yesterday when not yet signed in today. */
    public int signDays(String uid) {
        int days = 0;
        for (int ago = logged(uid, "Sign in", 0) ? 0 : 1; logged(uid, "Sign in", ago); ago++) days++;
        return days;
    }

    /** A task of commerce.json done: the first time a day its gold goes to the user, with its gold log line. */
    public void taskDone(Store.Account a, String name) {
        for (JsonObject t : tasks) {
            if (!t.get("name").getAsString().equals(name) || logged(a.uid(), name, 0)) continue;
            a.user.addProperty("gold", a.user.get("gold").getAsInt() + t.get("gold").getAsInt());
            JsonObject log = new JsonObject();
            log.add("gold", t.get("gold"));
            log.addProperty("content", name);
            log.addProperty("createTime", System.currentTimeMillis());
            log.addProperty("uid", Long.parseLong(a.uid()));
            list(goldLogs, a.uid()).add(0, log);
        }
    }

    public String newId(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000L + String.format("%03d", nextId++);
    }

    /** PageModel's shape over all, from start, at most limit elements. */
    public static JsonObject page(List<JsonObject> all, int start, int limit) {
        JsonArray elements = new JsonArray();
        for (int i = Math.max(0, start); i < all.size() && elements.size() < limit; i++) elements.add(all.get(i).deepCopy());
        JsonObject page = new JsonObject();
        page.add("queryPoint", null);
        page.addProperty("fetchUp", false);
        page.addProperty("start", start);
        page.addProperty("limit", limit);
        page.addProperty("count", elements.size());
        page.addProperty("totalCount", all.size());
        page.add("elements", elements);
        return page;
    }

    public JsonObject store(String storeId) {
        JsonObject s = storeId == null ? null : stores.get(storeId);
        if (s == null) throw new StubError(1004, "no such store: " + storeId);
        return s;
    }

    /** StoreModel: id, name, address, cover and the distance in metres from (lng, lat), 0 when unknown. */
    public JsonObject storeModel(JsonObject s, String lng, String lat) {
        JsonObject m = new JsonObject();
        m.add("storeId", s.get("storeId"));
        m.add("name", s.get("name"));
        m.add("address", s.get("address"));
        m.addProperty("coverUrl", "{base}files/stores/" + s.get("storeId").getAsString() + ".jpg");
        m.addProperty("distance", distance(s, lng, lat));
        return m;
    }

    static long distance(JsonObject s, String lng, String lat) {
        double x, y;
        try {
            x = Double.parseDouble(lng);
            y = Double.parseDouble(lat);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
        double la1 = Math.toRadians(y), la2 = Math.toRadians(s.get("lat").getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(s.get("lng").getAsDouble() - x);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** Parses "yyyy-MM-dd HH:mm" as the app sends booking and upload times. */
    public static long parseTime(String field, String value) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setLenient(false);
        try {
            return f.parse(value).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new StubError(500, "bad time in " + field + ": " + value);
        }
    }

    /** A booking of the account's, else returnCode 1004. */
    public JsonObject booking(Store.Account a, String bookingId) {
        JsonObject b = bookingId == null ? null : bookings.get(bookingId);
        if (b == null || !b.get("uid").getAsString().equals(a.uid())) throw new StubError(1004, "no such booking: " + bookingId);
        return b;
    }

    public JsonObject iwork(Store.Account a, String iworkId) {
        JsonObject w = iworkId == null ? null : iworks.get(iworkId);
        if (w == null || !w.get("uid").getAsString().equals(a.uid())) throw new StubError(1004, "no such MV upload: " + iworkId);
        return w;
    }

    /** An order of the account's that is still unpaid. */
    public Order unpaidOrder(Store.Account a, String orderNo) {
        Order o = orderNo == null ? null : orders.get(orderNo);
        if (o == null || !o.uid.equals(a.uid())) throw new StubError(1004, "no such order: " + orderNo);
        if (o.paid) throw new StubError(1006, "order already paid: " + orderNo);
        return o;
    }

    /**
     * The payment platform's notice that the order was paid (test hook; nothing in the server calls it):
     * a booking becomes booked with its code, an MV upload paid, diamonds land in the buyer's balance.
     */
    public void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw new IllegalArgumentException("no such order: " + orderNo);
        if (o.paid) return;
        o.paid = true;
        switch (o.type) {
            case ORDER_BOOKING: {
                JsonObject b = bookings.get(o.ref);
                if (b.get("status").getAsInt() == AWAITING_PAY) {
                    b.addProperty("status", BOOKED);
                    b.addProperty("bookingCode", bookingCode(b));
                }
                break;
            }
            case ORDER_MV:
                iworks.get(o.ref).addProperty("isPaid", true);
                break;
            case ORDER_DIAMONDS: {
                Store.Account a = store.accounts.get(o.uid);
                JsonObject goods = LiveRooms.goods(store, o.ref);
                a.user.addProperty("coin", a.user.get("coin").getAsInt() + goods.get("coin").getAsInt() * o.count);
                break;
            }
            default:
                break;
        }
    }

    /**
     * GoodsStore/buy on a work (SendGiftResponseModel): the coins are taken from the buyer; when the work's
     * author is known, the tickets and a gift message go to them.
     */
    public JsonObject buyOnWork(Store.Account buyer, JsonObject goods, int count, String wid) {
        if (count < 1) throw new StubError(500, "bad count " + count);
        int cost = goods.get("coin").getAsInt() * count;
        int coin = buyer.user.get("coin").getAsInt();
        if (coin < cost) throw new StubError(1005, "not enough coins");
        buyer.user.addProperty("coin", coin - cost);
        buyer.user.addProperty("ticketGiven", buyer.user.get("ticketGiven").getAsInt() + cost);
        taskDone(buyer, "Send a gift");
        int targetTicket = 0;
        JsonObject work = Catalog.of(store).works.get(wid);
        Store.Account author = work == null ? null : store.accounts.get(work.get("uid").getAsString());
        if (author != null) {
            targetTicket = author.user.get("ticket").getAsInt() + cost;
            author.user.addProperty("ticket", targetTicket);
            wallet(author.uid()).ticketTotal += cost;
            JsonObject m = new JsonObject();
            m.addProperty("uid", buyer.uid());
            m.add("uname", buyer.user.get("uname"));
            m.add("headpic", buyer.user.get("headpic"));
            m.addProperty("wid", wid);
            JsonObject song = Catalog.of(store).songs.get(work.get("mid").getAsString());
            m.addProperty("mname", song == null ? "" : song.get("name").getAsString());
            m.add("goodsCode", goods.get("code"));
            m.addProperty("count", count);
            m.addProperty("createTime", System.currentTimeMillis());
            list(giftMessages, author.uid()).add(0, giftMessage(m));
        }
        JsonObject out = StubServer.ok();
        out.addProperty("coinRemain", coin - cost);
        out.addProperty("targetTicket", targetTicket);
        return out;
    }

    /** The code the store checks at the door: six digits from the booking id. */
    static String bookingCode(JsonObject b) {
        return String.format("%06d", Math.abs(b.get("bookingId").getAsString().hashCode()) % 1000000);
    }

    /** GiftMessageModel with the gift's picture and name from the catalogue. */
    public JsonObject giftMessage(JsonObject m) {
        JsonObject goods = LiveRooms.goods(store, m.get("goodsCode").getAsString());
        m.addProperty("goodsImg", goods == null ? "" : goods.get("imgUrl").getAsString());
        m.addProperty("goodsName", goods == null ? "" : goods.get("name").getAsString());
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) out.append(String.format("%02x", b));
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
