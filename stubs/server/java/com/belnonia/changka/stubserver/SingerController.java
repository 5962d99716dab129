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
            case "getSingertypes": {
                // The singer categories (SingerTypeListResponseModel of SingerTypeModel).
                JsonObject out = StubServer.ok();
                out.add("singerTypes", HomeState.of(req.store).data.getAsJsonArray("singerTypes").deepCopy());
                return out;
            }
            case "queryByType": {
                // The singers of a category (SingerListResponseModel): all of them, and apart the
                // two whose songs were sung most.
                String stype = req.required("stype");
                List<JsonObject> singers = new ArrayList<>();
                for (JsonObject singer : c.singers.values()) {
                    if (!Catalog.str(singer, "type").equals(stype)) continue;
                    int sung = 0;
                    for (JsonObject s : c.songs.values()) {
                        if (Catalog.str(s, "sid").equals(Catalog.str(singer, "sid"))) sung += c.worksOf(Catalog.str(s, "mid")).size();
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("sid", Catalog.str(singer, "sid"));
                    o.addProperty("name", Catalog.str(singer, "name"));
                    o.addProperty("image", Catalog.str(singer, "image"));
                    o.addProperty("type", Catalog.num(singer, "type"));
                    o.addProperty("sung", sung);
                    singers.add(o);
                }
                List<JsonObject> hot = new ArrayList<>(singers);
                Catalog.sortDesc(hot, "sung");
                JsonObject out = StubServer.ok();
                out.add("hotSingers", Catalog.slice(hot, 0, 2));
                out.add("singers", Catalog.slice(singers, 0, singers.size()));
                return out;
            }
            default:
                return null;
        }
    }
}
