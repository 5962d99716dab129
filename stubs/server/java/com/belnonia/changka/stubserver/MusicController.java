package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * musicController: songs found by name, type or singer (SearchMusicResponseModel), one song
 * (ResponseGetMusicByIdModel / ResponseMusicInfo), rating it, and the
 * works sung to it: chorus invitations newest first (ChorusWorkResponseModel), solos ranked by
 * listens with today's best apart (SoloWorksResponseModel), and its PKs ranked by votes.
 */
public class MusicController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        Catalog c = Catalog.of(req.store);
        switch (method) {
            case "queryPage": {
                // Songs whose name holds input, of type mtype, by singer sid (an empty field matches all).
                String input = req.str("input", "").toLowerCase(java.util.Locale.ROOT);
                String mtype = req.str("mtype", ""), sid = req.str("sid", "");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject s : c.songs.values()) {
                    if (Catalog.str(s, "name").toLowerCase(java.util.Locale.ROOT).contains(input)
                            && (mtype.isEmpty() || Catalog.str(s, "type").equals(mtype))
                            && (sid.isEmpty() || Catalog.str(s, "sid").equals(sid))) {
                        found.add(c.musicInfo(Catalog.str(s, "mid")));
                    }
                }
                return Catalog.page(found, req.integer("start", 0), req.integer("limit", 10));
            }
            case "getMusicById": {
                JsonObject out = StubServer.ok();
                out.add("music", c.musicInfo(req.required("mid")));
                return out;
            }
            case "giveScore": {
                Store.Account me = req.account();
                JsonObject out = StubServer.ok();
                out.add("music", c.rate(req.required("mid"), me.uid(), req.integer("score", -1)));
                return out;
            }
            case "queryChorusWork": {
                List<JsonObject> list = models(c, since(c.worksOf(req.required("mid"), 2), req), req.viewer());
                return Catalog.page(list, req.integer("start", 0), req.integer("limit", 10));
            }
            case "querySoloWork": {
                List<JsonObject> solos = byListens(since(c.worksOf(req.required("mid"), 1), req));
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                List<JsonObject> today = new ArrayList<>();
                for (JsonObject w : solos) {
                    if (w.get("createTime").getAsLong() >= day.getTimeInMillis()) today.add(w);
                }
                JsonObject out = Catalog.page(models(c, solos, req.viewer()), req.integer("start", 0), req.integer("limit", 10));
                out.add("todayWorks", Catalog.slice(models(c, today, req.viewer()), 0, req.integer("todayQueryLimit", 10)));
                return out;
            }
            case "queryPkWork": {
                String mid = req.required("mid");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : c.pks.values()) {
                    JsonObject pk = c.pkModel(p);
                    if (Catalog.str(c.work(Catalog.str(p, "wid1")), "mid").equals(mid)
                            || Catalog.str(c.work(Catalog.str(p, "wid2")), "mid").equals(mid)) list.add(pk);
                }
                Catalog.sortDesc(list, "totalSupport");
                return Catalog.page(list, req.integer("start", 0), req.integer("limit", 10));
            }
            case "getMusicTypes": {
                // The home tab's music categories (MusicTypeListResponseModel of SingerTypeModel).
                JsonObject out = StubServer.ok();
                out.add("types", HomeState.of(req.store).data.getAsJsonArray("musicTypes").deepCopy());
                return out;
            }
            case "getMusicByIds": {
                // The songs of a sing event (ResponseSingEventSongListModel).
                com.google.gson.JsonArray musics = new com.google.gson.JsonArray();
                for (com.google.gson.JsonElement mid : HomeState.of(req.store).singActive(req.required("activeId")).getAsJsonArray("musics")) {
                    musics.add(c.musicInfo(mid.getAsString()));
                }
                JsonObject out = StubServer.ok();
                out.add("musics", musics);
                return out;
            }
            default:
                return null;
        }
    }

    /** With a queryPoint (a createTime) only the works not newer than it, so later pages stay put. */
    private static List<JsonObject> since(List<JsonObject> works, Req req) {
        String point = req.str("queryPoint");
        if (point == null || point.isEmpty()) return works;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : works) if (w.get("createTime").getAsLong() <= Long.parseLong(point)) out.add(w);
        return out;
    }

    static List<JsonObject> byListens(List<JsonObject> works) {
        List<JsonObject> out = new ArrayList<>(works);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(b.get("listenes").getAsInt(), a.get("listenes").getAsInt());
            }
        });
        return out;
    }

    static List<JsonObject> models(Catalog c, List<JsonObject> works, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : works) out.add(c.workModel(w, viewer));
        return out;
    }
}
