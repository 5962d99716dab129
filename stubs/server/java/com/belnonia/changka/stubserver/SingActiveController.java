package com.belnonia.changka.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * singActive: the sing events. query lists them (SingActiveModel with the caller's sign-up),
 * getActiveInfo gives one (SingEventModel), getRankList its ranking by rise (sort 2) or by total
 * votes (sort 1) (PageResponseModel of SingRankModel), apply signs the caller up with one of their
 * works and the details the event asks for.
 */
public class SingActiveController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        HomeState home = HomeState.of(req.store);
        switch (method) {
            case "query": {
                String uid = req.account().uid();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : home.singActives.values()) {
                    JsonObject o = new JsonObject();
                    String id = a.get("activeId").getAsString();
                    o.addProperty("activeId", id);
                    o.addProperty("coverUrl", "");
                    o.addProperty("isApplied", home.signedUp(id, uid));
                    o.addProperty("status", a.get("status").getAsInt());
                    list.add(o);
                }
                return Catalog.page(list, req.integer("start", 0), req.integer("limit", 10));
            }
            case "getActiveInfo": {
                req.account();
                JsonObject a = home.singActive(req.required("activeId"));
                JsonObject out = StubServer.ok();
                for (String k : new String[]{"activeId", "name", "intro", "rule"}) out.add(k, a.get(k));
                out.addProperty("coverUrl", "");
                out.add("applyTags", a.getAsJsonArray("applyTags").deepCopy());
                out.addProperty("isConfined", a.has("isConfined") && a.get("isConfined").getAsBoolean());
                for (String k : new String[]{"enableName", "enableMobile", "enableAge", "enableRegion", "enableTag"}) {
                    out.addProperty(k, true);
                }
                return out;
            }
            case "getRankList": {
                req.account();
                final int sort = req.integer("sort", 1);
                List<JsonObject> ranking = home.ranking(req.required("activeId"));
                if (sort == 2) {
                    ranking = new ArrayList<>(ranking);
                    Collections.sort(ranking, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Integer.compare(b.get("rise").getAsInt(), a.get("rise").getAsInt());
                        }
                    });
                }
                return Catalog.page(ranking, req.integer("start", 0), req.integer("limit", 10));
            }
            case "apply": {
                Store.Account me = req.account();
                String activeId = req.required("activeId");
                JsonObject a = home.singActive(activeId);
                if (a.get("status").getAsInt() != 2) throw new StubError(1702, "This event is not open for sign-up.");
                if (home.signedUp(activeId, me.uid())) throw new StubError(1703, "You have already signed up.");
                JsonObject w = home.catalog.work(req.required("wid"));
                if (!Catalog.str(w, "uid").equals(me.uid())) throw new StubError(1704, "not your work");
                if (!HomeState.admits(a, w)) throw new StubError(1706, "This event takes only works of its songs.");
                boolean tagOk = false;
                int tag = req.integer("tag", -1);
                for (JsonElement t : a.getAsJsonArray("applyTags")) tagOk |= t.getAsJsonObject().get("code").getAsInt() == tag;
                if (!tagOk) throw new StubError(1705, "unknown tag " + tag);
                JsonObject s = new JsonObject();
                for (String k : new String[]{"wid", "name", "mobile", "age", "region"}) s.addProperty(k, req.required(k));
                s.addProperty("tag", tag);
                Map<String, JsonObject> byUser = home.signUps.get(activeId);
                if (byUser == null) home.signUps.put(activeId, byUser = new HashMap<>());
                byUser.put(me.uid(), s);
                return StubServer.ok();
            }
            default:
                return null;
        }
    }
}
