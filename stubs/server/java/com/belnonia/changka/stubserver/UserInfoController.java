package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/**
 * UserInfoController: the logged-in user (LoginModel), one balance, and profile updates (UpdateUserDataResponseModel);
 * the recommend feed, users nearby, the popular and rich users and the star list (Catalog).
 */
public class UserInfoController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        switch (method) {
            case "getUserInfo":
                return LoginController.loginAnswer(req.account());
            case "homePage": {
                // UserProfileModel: a user as the caller sees them; opening another's page counts a visit (lookController).
                Store.Account me = req.account();
                Store.Account a = req.store.accounts.get(req.required("uid"));
                if (a == null) throw new StubError(1004, "no such user");
                JsonObject user = a.user.deepCopy();
                user.addProperty("isFollowing", FollowController.isFollowing(req.store, me.uid(), a.uid()));
                user.addProperty("isFans", FollowController.isFollowing(req.store, a.uid(), me.uid()));
                SocialState.of(req.store).recordVisit(me.uid(), a.uid());
                JsonObject out = StubServer.ok();
                out.add("user", user);
                return out;
            }
            case "getProperty": {
                // UpdatePropertyResponseModel: the current value of one balance (1 coins, 2 gold, 3 tickets).
                String[] names = {null, "coin", "gold", "ticket"};
                int property = req.integer("property", 0);
                if (property < 1 || property >= names.length) throw new StubError(500, "unknown property " + property);
                JsonObject out = StubServer.ok();
                out.addProperty("value", req.account().user.get(names[property]).getAsString());
                return out;
            }
            case "update": {
                Store.Account a = req.account();
                JsonObject user = a.user;
                String phone = req.str("phone");
                if (phone != null) {
                    Store.Account holder = req.store.byPhone(phone);
                    if (holder != null && holder != a) throw new StubError(1003, "phone already bound to another user");
                    if (!req.store.checkVcode(phone, req.str("vcode"))) throw new StubError(1001, "wrong verification code");
                    user.addProperty("phone", phone);
                }
                // Fields the app leaves null are not sent and stay as they are.
                if (req.str("headpicKey") != null) user.addProperty("headpic", "{base}files/" + req.str("headpicKey"));
                if (req.str("nickname") != null) user.addProperty("uname", req.str("nickname"));
                if (req.str("sex") != null) user.addProperty("sex", req.integer("sex", 0));
                if (req.str("birthday") != null) user.addProperty("birthday", req.str("birthday"));
                if (req.str("signature") != null) user.addProperty("signature", req.str("signature"));
                JsonObject out = StubServer.ok();
                out.add("user", user.deepCopy());
                return out;
            }
            case "getUserRecommend": {
                // The feed: works (type "1") and songs (type "2") newest first.
                Catalog c = Catalog.of(req.store);
                java.util.List<JsonObject> feed = new java.util.ArrayList<>();
                for (JsonObject w : c.worksOf(null)) {
                    JsonObject m = c.workModel(w, null), o = new JsonObject();
                    o.addProperty("type", "1");
                    for (String k : new String[]{"wid", "mid", "mname", "sname", "desc"}) o.addProperty(k, Catalog.str(m, k));
                    o.addProperty("uname", Catalog.str(m.getAsJsonObject("user"), "uname"));
                    o.addProperty("headpic", Catalog.str(m.getAsJsonObject("user"), "headpic"));
                    o.addProperty("isVideo", String.valueOf(m.get("isVideo").getAsBoolean()));
                    o.addProperty("createTime", m.get("createTime").getAsString());
                    feed.add(o);
                }
                for (JsonObject s : c.songs.values()) {
                    JsonObject m = c.musicInfo(Catalog.str(s, "mid")), o = new JsonObject();
                    o.addProperty("type", "2");
                    o.addProperty("mid", Catalog.str(m, "mid"));
                    o.addProperty("mname", Catalog.str(m, "name"));
                    o.addProperty("sname", Catalog.str(m, "sname"));
                    o.addProperty("imgUrl", Catalog.str(m, "imgUrl"));
                    o.addProperty("createTime", s.get("createTime").getAsString());
                    feed.add(o);
                }
                Catalog.sortDesc(feed, "createTime");
                JsonObject out = StubServer.ok();
                out.add("data", Catalog.slice(feed, req.integer("start", 0), req.integer("limit", 10)));
                return out;
            }
            case "getNearByUser": {
                // Other users nearest first, paged by the distance cursor as workController/getNearbyWork.
                Store.Account me = req.account();
                String lat = req.required("latitude"), lng = req.required("longitude");
                java.util.List<JsonObject> near = new java.util.ArrayList<>();
                for (Store.Account a : req.store.accounts.values()) {
                    if (a == me) continue;
                    JsonObject user = new JsonObject(), item = new JsonObject();
                    for (String k : new String[]{"uid", "uname", "headpic", "sex", "age"}) user.add(k, a.user.get(k));
                    item.add("user", user);
                    item.addProperty("distance", Catalog.distance(lat, lng, Catalog.str(a.user, "lat"), Catalog.str(a.user, "lng")));
                    near.add(item);
                }
                JsonObject out = StubServer.ok();
                out.add("nearByUsers", WorkController.nearest(near, req));
                return out;
            }
            case "getTopUser": {
                // sort 1: most fans (popular); 2: most tickets given (rich), which the rich list reads as ticket.
                boolean rich = req.integer("sort", 1) == 2;
                String viewer = req.viewer();
                java.util.List<JsonObject> users = new java.util.ArrayList<>();
                for (Store.Account a : req.store.accounts.values()) {
                    JsonObject u = Catalog.of(req.store).relation(a.uid(), viewer);
                    u.addProperty("uid", Long.parseLong(a.uid()));
                    if (rich) u.addProperty("ticket", Catalog.num(a.user, "ticketGiven"));
                    users.add(u);
                }
                Catalog.sortDesc(users, rich ? "ticket" : "fansCount");
                return Catalog.page(users, req.integer("start", 0), req.integer("limit", 10));
            }
            case "combination": {
                // The star list: users by listens of their works (ListCombinationUserModel).
                Catalog c = Catalog.of(req.store);
                java.util.List<JsonObject> users = new java.util.ArrayList<>();
                for (Store.Account a : req.store.accounts.values()) {
                    int listens = 0;
                    for (JsonObject w : c.works.values()) if (Catalog.str(w, "uid").equals(a.uid())) listens += Catalog.num(w, "listenes");
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", a.uid());
                    o.addProperty("nickname", Catalog.str(a.user, "uname"));
                    o.addProperty("headpic", Catalog.str(a.user, "headpic"));
                    o.addProperty("listeners", String.valueOf(listens));
                    o.addProperty("n", listens);
                    users.add(o);
                }
                Catalog.sortDesc(users, "n");
                for (JsonObject o : users) o.remove("n");
                JsonObject out = StubServer.ok();
                out.add("list", Catalog.slice(users, req.integer("start", 0), req.integer("limit", 15)));
                return out;
            }
            default:
                return null;
        }
    }
}
