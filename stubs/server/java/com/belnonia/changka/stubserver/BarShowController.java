package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * barShowController: a bar's show dates in a range (ShowDateListResponseModel), the shows of one day
 * (PageResponseModel of BarShowModel) and a show's song list (ShowSongResponseModel).
 */
public class BarShowController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        LiveRooms rooms = LiveRooms.of(req.store);
        switch (method) {
            case "getShowDate": {
                String bid = req.required("bid");
                String from = req.required("startDate"), to = req.required("endDate");
                TreeSet<String> dates = new TreeSet<>();
                for (JsonObject s : rooms.shows) {
                    String d = s.get("showDate").getAsString();
                    // yyyy-MM-dd strings compare in date order.
                    if (s.get("bid").getAsString().equals(bid) && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) dates.add(d);
                }
                JsonArray values = new JsonArray();
                for (String d : dates) values.add(d);
                JsonObject out = StubServer.ok();
                out.add("values", values);
                return out;
            }
            case "query": {
                String bid = req.required("bid");
                String date = req.required("showDate");
                List<JsonObject> day = new ArrayList<>();
                for (JsonObject s : rooms.shows) {
                    if (s.get("bid").getAsString().equals(bid) && s.get("showDate").getAsString().equals(date)) {
                        JsonObject show = s.deepCopy();
                        show.addProperty("liveStatus", rooms.lives.get(show.get("liveId").getAsString()).status);
                        show.remove("showDate");
                        day.add(show);
                    }
                }
                return LiveRooms.page(day, req.integer("start", 0), req.integer("limit", 20));
            }
            case "getSongList": {
                LiveRooms.Live live = rooms.liveOfShow(req.required("showId"));
                JsonArray songs = new JsonArray();
                for (JsonObject s : live.songs) songs.add(s.deepCopy());
                JsonObject out = StubServer.ok();
                out.add("songs", songs);
                out.addProperty("goodsCode", rooms.songGoodsCode);
                return out;
            }
            default:
                return null;
        }
    }
}
