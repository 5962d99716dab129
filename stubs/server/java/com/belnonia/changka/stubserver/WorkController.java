package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * workController: playing a work (BaseWorkInfoResponse; each play counts a listen) and the works
 * near a place, nearest first, paged by distance (FindWorkModel).
 */
public class WorkController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        Catalog c = Catalog.of(req.store);
        switch (method) {
            case "play": {
                JsonObject w = c.work(req.required("wid"));
                w.addProperty("listenes", w.get("listenes").getAsInt() + 1);
                Store.Account viewer = req.store.byToken(req.str("token"));
                JsonObject out = StubServer.ok();
                out.add("workInfo", c.workInfo(w, viewer == null ? null : viewer.uid()));
                return out;
            }
            case "share": {
                // A share of a work to a platform (1 WeChat, 2 Weibo, 3 QQ) counts on the work.
                req.account();
                JsonObject w = c.work(req.required("wid"));
                int platform = req.integer("sharePlatform", 0);
                if (platform < 1 || platform > 3) throw new StubError(500, "unknown sharePlatform " + platform);
                w.addProperty("shares", Catalog.num(w, "shares") + 1);
                return StubServer.ok();
            }
            case "getNearbyWork": {
                String lat = req.required("latitude"), lng = req.required("longitude");
                List<JsonObject> near = new ArrayList<>();
                for (JsonObject w : c.works.values()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("wid", Catalog.str(w, "wid"));
                    JsonObject user = c.simpleUser(Catalog.str(w, "uid"));
                    item.addProperty("uname", Catalog.str(user, "uname"));
                    item.addProperty("headpic", Catalog.str(user, "headpic"));
                    item.addProperty("mname", Catalog.str(c.song(Catalog.str(w, "mid")), "name"));
                    item.addProperty("distance", Catalog.distance(lat, lng, Catalog.str(w, "lat"), Catalog.str(w, "lng")));
                    near.add(item);
                }
                JsonObject out = StubServer.ok();
                out.add("works", nearest(near, req));
                return out;
            }
            default:
                return null;
        }
    }

    /**
     * The items beyond the cursor ("distance": the last distance the app has; 0 for the first page,
     * which also takes those at 0), nearest first, at most limit.
     */
    static JsonArray nearest(List<JsonObject> items, Req req) {
        long cursor = Long.parseLong(req.str("distance", "0"));
        List<JsonObject> beyond = new ArrayList<>();
        for (JsonObject o : items) {
            long d = o.get("distance").getAsLong();
            if (cursor == 0 ? d >= 0 : d > cursor) beyond.add(o);
        }
        Catalog.sortDesc(beyond, "distance");
        java.util.Collections.reverse(beyond);
        return Catalog.slice(beyond, 0, req.integer("limit", 10));
    }
}
