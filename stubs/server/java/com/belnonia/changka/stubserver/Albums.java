package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The partner song site's album charts (AlbumApi, albums.json), served at /api/v1/album/list
 * (SixRoomBaseResponseModel of SixRoomAlbumListModel: type pop by plays, hot by likes, new by date;
 * page counts from 1) and each album's page at /weixin/album/view?id=. One per Store.
 */
public class Albums {
    private static final Map<Store, Albums> BY_STORE = new WeakHashMap<>();
    private final List<JsonObject> albums = new ArrayList<>();

    public static synchronized Albums of(Store store) {
        Albums a = BY_STORE.get(store);
        if (a == null) BY_STORE.put(store, a = new Albums(store));
        return a;
    }

    private Albums(Store store) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : store.read("albums.json").getAsJsonObject().getAsJsonArray("albums")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("add_time", now - o.get("daysAgo").getAsLong() * 24 * 3600);
            o.remove("daysAgo");
            StringBuilder ids = new StringBuilder();
            for (JsonElement a : o.getAsJsonArray("audios")) {
                JsonObject audio = a.getAsJsonObject();
                audio.addProperty("type", "audio");
                audio.addProperty("fullPath", "{base}files/albums/" + audio.get("id").getAsString() + "." + audio.get("ext").getAsString());
                ids.append(ids.length() == 0 ? "" : ",").append(audio.get("id").getAsString());
            }
            o.addProperty("audio_ids", ids.toString());
            albums.add(o);
        }
    }

    public JsonObject list(Req req) {
        String type = req.str("type", "pop");
        String key = "hot".equals(type) ? "like" : "new".equals(type) ? "add_time" : "play";
        List<JsonObject> sorted = new ArrayList<>(albums);
        Catalog.sortDesc(sorted, key);
        int size = req.integer("pageSize", 10), page = Math.max(1, req.integer("page", 1));
        JsonArray data = Catalog.slice(sorted, (page - 1) * size, size).deepCopy();
        JsonObject out = new JsonObject();
        out.addProperty("isSuccessful", true);
        out.addProperty("statusCode", 200);
        out.add("data", data);
        return out;
    }

    /** The album's web page, or null for an unknown id. */
    public String page(String id) {
        for (JsonObject o : albums) {
            if (o.get("id").getAsString().equals(id)) {
                StringBuilder html = new StringBuilder("<html><body><h1>").append(o.get("name").getAsString()).append("</h1><p>")
                        .append(o.get("summary").getAsString()).append("</p><ol>");
                for (JsonElement a : o.getAsJsonArray("audios")) html.append("<li>").append(a.getAsJsonObject().get("name").getAsString()).append("</li>");
                return html.append("</ol></body></html>").toString();
            }
        }
        return null;
    }
}
