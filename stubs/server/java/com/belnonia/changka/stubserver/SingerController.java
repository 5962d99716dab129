package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * singerController: the hot singers (HotSingerListModel of HotSingerData), ranked by how many works
 * were sung to their songs.
 */
public class SingerController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        Catalog c = Catalog.of(req.store);
        switch (method) {
            case "getHotSinger": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject singer : c.singers.values()) {
                    int sung = 0;
                    for (JsonObject s : c.songs.values()) {
                        if (Catalog.str(s, "sid").equals(Catalog.str(singer, "sid"))) sung += c.worksOf(Catalog.str(s, "mid")).size();
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("sid", singer.get("sid").getAsLong());
                    o.addProperty("name", Catalog.str(singer, "name"));
                    o.addProperty("image", Catalog.str(singer, "image"));
                    o.addProperty("type", Catalog.num(singer, "type"));
                    o.addProperty("singCount", sung);
                    list.add(o);
                }
                Catalog.sortDesc(list, "singCount");
                JsonObject out = StubServer.ok();
                out.add("data", Catalog.slice(list, req.integer("start", 0), req.integer("limit", 10)));
                return out;
            }
            default:
                return null;
        }
    }
}
