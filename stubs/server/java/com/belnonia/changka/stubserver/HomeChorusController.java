package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * homeChorusController: chorus works (wtype 2, waiting for a partner; 3, sung together). index
 * lists both newest first, getNewChorus those of one wtype newest first, getHotChorus by listens,
 * search by song, singer or user name (PageResponseModel of WorkModel).
 */
public class HomeChorusController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        HomeState home = HomeState.of(req.store);
        Catalog c = home.catalog;
        String uid = req.viewer();
        int start = req.integer("start", 0), limit = req.integer("limit", 10);
        List<JsonObject> works;
        switch (method) {
            case "index":
                works = since(c.worksOf(null, 2, 3), req);
                break;
            case "getNewChorus":
                works = since(c.worksOf(null, req.integer("wtype", 3)), req);
                break;
            case "getHotChorus":
                works = MusicController.byListens(since(c.worksOf(null, req.integer("wtype", 3)), req));
                break;
            case "search": {
                String input = req.str("input", "").trim().toLowerCase(Locale.ROOT);
                if (input.isEmpty()) throw new StubError(500, "missing field input");
                works = new ArrayList<>();
                for (JsonObject w : c.worksOf(null, 2, 3)) {
                    JsonObject m = c.workModel(w, null);
                    String text = (Catalog.str(m, "mname") + "\n" + Catalog.str(m, "sname") + "\n"
                            + Catalog.str(m.getAsJsonObject("user"), "uname")).toLowerCase(Locale.ROOT);
                    if (text.contains(input)) works.add(w);
                }
                break;
            }
            default:
                return null;
        }
        List<JsonObject> models = new ArrayList<>();
        for (JsonObject w : works) models.add(c.workModel(w, uid));
        return Catalog.page(models, start, limit);
    }

    /** With a queryPoint (a createTime) only the works not newer than it. */
    static List<JsonObject> since(List<JsonObject> works, Req req) {
        String point = req.str("queryPoint");
        if (point == null || point.isEmpty()) return works;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : works) if (w.get("createTime").getAsLong() <= Long.parseLong(point)) out.add(w);
        return out;
    }
}
