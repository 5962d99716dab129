package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** coupon: my coupons (valid ones in data, expired ones paged in expireData), one coupon's detail, delete. */
public class CouponController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        CommerceState c = CommerceState.of(req.store);
        long now = System.currentTimeMillis();
        switch (method) {
            case "getCoupon": {
                List<JsonObject> mine = CommerceState.list(c.coupons, req.account().uid());
                JsonArray valid = new JsonArray();
                List<JsonObject> expired = new ArrayList<>();
                for (JsonObject k : mine) {
                    if (k.get("expireTime").getAsLong() < now) expired.add(item(k, true)); else valid.add(item(k, false));
                }
                JsonObject page = CommerceState.page(expired, req.integer("start", 0), req.integer("limit", 10));
                page.addProperty("queryPoint", req.str("queryPoint") != null ? Long.parseLong(req.str("queryPoint")) : now);
                JsonObject out = StubServer.ok();
                out.add("data", valid);
                out.add("expireData", page);
                return out;
            }
            case "getCouponDelete": {
                JsonObject k = find(c, req.account(), req.required("id"));
                JsonObject out = StubServer.ok();
                for (String f : new String[]{"name", "availableTime", "expireTime", "code", "info"}) out.add(f, k.get(f));
                out.addProperty("logo", "{base}files/coupons/" + k.get("id").getAsString() + ".png");
                out.addProperty("expired", k.get("expireTime").getAsLong() < now);
                return out;
            }
            case "delete": {
                String id = req.required("id");
                find(c, req.account(), id);
                for (Iterator<JsonObject> it = CommerceState.list(c.coupons, req.account().uid()).iterator(); it.hasNext(); ) {
                    if (it.next().get("id").getAsString().equals(id)) it.remove();
                }
                return StubServer.ok();
            }
            default:
                return null;
        }
    }

    /** CouponNumberModel: the list entry of a coupon. */
    private static JsonObject item(JsonObject k, boolean expired) {
        JsonObject m = new JsonObject();
        m.add("id", k.get("id"));
        m.add("availableTime", k.get("availableTime"));
        m.add("expireTime", k.get("expireTime"));
        m.addProperty("couponHeadpic", "{base}files/coupons/" + k.get("id").getAsString() + ".png");
        m.addProperty("overduePic", "{base}files/coupons/overdue.png");
        m.addProperty("isOutOfDate", expired);
        return m;
    }

    private static JsonObject find(CommerceState c, Store.Account a, String id) {
        for (JsonObject k : CommerceState.list(c.coupons, a.uid())) if (k.get("id").getAsString().equals(id)) return k;
        throw new StubError(1004, "no such coupon: " + id);
    }
}
