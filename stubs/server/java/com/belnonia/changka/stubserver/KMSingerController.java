package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * KMSinger/SingerInfo/: the KTV box's singer categories (getSingerTypeList) and singers found by
 * name or category (searchSinger), paged by start/length. See KtvBox.
 */
public class KMSingerController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        KtvBox box = KtvBox.of(req.store);
        try {
            switch (method) {
                case "SingerInfo/getSingerTypeList": {
                    KtvBox.checkSign(req);
                    List<JsonObject> types = new ArrayList<>();
                    for (JsonObject t : box.singerTypes.values()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("singertypeid", t.get("id").getAsString());
                        o.addProperty("singertypename", t.get("name").getAsString());
                        types.add(o);
                    }
                    return KtvBox.ok(KtvBox.slice(types, req));
                }
                case "SingerInfo/searchSinger": {
                    KtvBox.checkSign(req);
                    String name = req.str("singername", "").trim().toLowerCase(Locale.ROOT);
                    String type = req.str("singertypeid", "");
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject s : box.singers.values()) {
                        if ((name.isEmpty() || s.get("name").getAsString().toLowerCase(Locale.ROOT).contains(name))
                                && (type.isEmpty() || s.get("type").getAsString().equals(type))) {
                            JsonObject o = new JsonObject();
                            o.addProperty("singerid", s.get("id").getAsString());
                            o.addProperty("singername", s.get("name").getAsString());
                            o.addProperty("singeravatar", "");
                            found.add(o);
                        }
                    }
                    return KtvBox.ok(KtvBox.slice(found, req));
                }
                default:
                    return null;
            }
        } catch (KtvBox.KmError e) {
            return KtvBox.fail(e);
        }
    }
}
