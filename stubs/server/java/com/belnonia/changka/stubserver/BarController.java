package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** barController: the bar's home page (BarInfoResponseModel), with the show on today if there is one. */
public class BarController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        if (!"getBarInfo".equals(method)) return null;
        LiveRooms rooms = LiveRooms.of(req.store);
        // The app sends no bar id: the stand-in serves its one bar.
        JsonObject bar = rooms.bars.values().iterator().next().deepCopy();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        bar.addProperty("showId", "");
        for (JsonObject s : rooms.shows) {
            if (s.get("bid").equals(bar.get("bid")) && s.get("showDate").getAsString().equals(today)) bar.add("showId", s.get("showId"));
        }
        JsonObject out = StubServer.ok();
        out.add("bar", bar);
        return out;
    }
}
