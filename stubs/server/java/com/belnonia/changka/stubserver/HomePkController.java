package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * homePkController: the PK home. index and getNewPk list the PKs newest first (a queryPoint, a
 * createTime, keeps later pages in place), getHotPk by votes, search by song or singer name
 * (PageResponseModel of PkModel); queryPkRule the rule text (NormalResponseModel); getRandomPk a
 * running PK to judge (SearchPkResponseModel).
 */
public class HomePkController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        HomeState home = HomeState.of(req.store);
        int start = req.integer("start", 0), limit = req.integer("limit", 10);
        switch (method) {
            case "index":
            case "getNewPk":
                return Catalog.page(since(home.pkModels(), req), start, limit);
            case "getHotPk": {
                List<JsonObject> list = since(home.pkModels(), req);
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Integer.compare(b.get("totalSupport").getAsInt(), a.get("totalSupport").getAsInt());
                    }
                });
                return Catalog.page(list, start, limit);
            }
            case "search": {
                String input = req.str("input", "").trim().toLowerCase(Locale.ROOT);
                if (input.isEmpty()) throw new StubError(500, "missing field input");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject pk : home.pkModels()) {
                    for (String k : new String[]{"mname1", "mname2", "uname1", "uname2"}) {
                        if (Catalog.str(pk, k).toLowerCase(Locale.ROOT).contains(input)) {
                            found.add(pk);
                            break;
                        }
                    }
                }
                return Catalog.page(found, start, limit);
            }
            case "queryPkRule": {
                JsonObject out = StubServer.ok();
                out.addProperty("content", home.data.get("pkRule").getAsString());
                return out;
            }
            case "getRandomPk": {
                List<JsonObject> running = new ArrayList<>();
                for (JsonObject p : home.catalog.pks.values()) {
                    if (Catalog.num(p, "status") == 1 && p.get("endTime").getAsLong() > System.currentTimeMillis()) running.add(p);
                }
                if (running.isEmpty()) throw new StubError(1601, "No PK is running.");
                JsonObject out = StubServer.ok();
                out.addProperty("pkId", Catalog.str(running.get((int) (Math.random() * running.size())), "pkId"));
                return out;
            }
            default:
                return null;
        }
    }

    /** With a queryPoint only the PKs created at or before it. */
    static List<JsonObject> since(List<JsonObject> newestFirst, Req req) {
        String point = req.str("queryPoint");
        if (point == null || point.isEmpty()) return newestFirst;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : newestFirst) if (o.get("createTime").getAsLong() <= Long.parseLong(point)) out.add(o);
        return out;
    }
}
