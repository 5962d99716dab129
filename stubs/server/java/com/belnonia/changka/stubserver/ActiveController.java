package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * active: the singing contests the banner's rules pages open. getActiveInfo gives one with its
 * stores and time slots and whether the caller applied (ActiveInfoModel); apply takes the caller's
 * details and work, and for the store rounds (applyOffline) a store, an optional time slot and up
 * to three songs.
 */
public class ActiveController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        HomeState home = HomeState.of(req.store);
        switch (method) {
            case "getActiveInfo": {
                Store.Account me = req.account();
                String aid = req.required("aid");
                JsonObject a = home.active(aid);
                JsonObject out = StubServer.ok();
                out.addProperty("aid", aid);
                out.add("name", a.get("name"));
                JsonObject condition = new JsonObject();
                condition.add("isMv", a.get("isMv"));
                out.add("condition", condition);
                JsonObject fill = new JsonObject();
                fill.add("introContent", a.get("intro"));
                fill.add("durations", a.getAsJsonArray("durations").deepCopy());
                fill.add("stores", a.getAsJsonArray("stores").deepCopy());
                out.add("fillData", fill);
                Map<String, JsonObject> applied = home.applies.get(aid);
                out.addProperty("isApply", applied != null && applied.containsKey(me.uid()));
                return out;
            }
            case "apply": {
                Store.Account me = req.account();
                String aid = req.required("aid");
                JsonObject a = home.active(aid);
                Map<String, JsonObject> byUser = home.applies.get(aid);
                if (byUser != null && byUser.containsKey(me.uid())) throw new StubError(1802, "You have already signed up.");
                JsonObject w = home.catalog.work(req.required("wid"));
                if (!Catalog.str(w, "uid").equals(me.uid())) throw new StubError(1704, "not your work");
                JsonObject s = new JsonObject();
                for (String k : new String[]{"wid", "uname", "mobile", "birthday"}) s.addProperty(k, req.required(k));
                int sex = req.integer("sex", -1);
                if (sex < 0) throw new StubError(500, "missing field sex");
                s.addProperty("sex", sex);
                boolean offline = req.bool("applyOffline", false);
                s.addProperty("applyOffline", offline);
                if (offline) {
                    String store = req.required("storeCode");
                    if (!HomeState.hasValue(a, "stores", store)) throw new StubError(1803, "unknown store " + store);
                    s.addProperty("storeCode", store);
                    String duration = req.str("duration");
                    if (duration != null) {
                        if (!HomeState.hasValue(a, "durations", duration)) throw new StubError(1804, "unknown time slot " + duration);
                        s.addProperty("duration", duration);
                    }
                    for (String k : new String[]{"song1", "song2", "song3"}) s.addProperty(k, req.str(k, ""));
                }
                if (byUser == null) home.applies.put(aid, byUser = new HashMap<>());
                byUser.put(me.uid(), s);
                return StubServer.ok();
            }
            default:
                return null;
        }
    }
}
