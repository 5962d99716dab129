package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * KMSong/SongInfo/: the KTV box's song library. searchSong finds songs by keyword (song or singer
 * name), playlist, singer, language or type, paged by start/length; getInfo gives the songs of an
 * id list in its order; getSongPlaylist the charts (rank) or recommended playlists (recommend),
 * each with its first three songs. See KtvBox.
 */
public class KMSongController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        KtvBox box = KtvBox.of(req.store);
        try {
            switch (method) {
                case "SongInfo/searchSong": {
                    KtvBox.checkSign(req);
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject song : search(box, req)) found.add(box.songInfo(song));
                    return KtvBox.ok(KtvBox.slice(found, req));
                }
                case "SongInfo/getInfo": {
                    KtvBox.checkSign(req);
                    JsonArray out = new JsonArray();
                    for (String id : req.required("songidlist").split(",")) out.add(box.songInfo(box.song(id.trim())));
                    return KtvBox.ok(out);
                }
                case "SongInfo/getSongPlaylist": {
                    KtvBox.checkSign(req);
                    String type = req.str("songplaylisttype", "");
                    if (!type.equals("rank") && !type.equals("recommend")) {
                        throw new KtvBox.KmError("ERR_PARAM", "unknown songplaylisttype '" + type + "'");
                    }
                    JsonArray out = new JsonArray();
                    for (JsonObject p : box.playlists) {
                        if (!p.get("type").getAsString().equals(type)) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("songplaylistid", p.get("id").getAsString());
                        o.addProperty("songplaylistname", p.get("name").getAsString());
                        o.addProperty("songplaylistimage", "");
                        o.addProperty("songplaylistinfo", p.get("info").getAsString());
                        JsonArray preview = new JsonArray();
                        for (JsonElement id : p.getAsJsonArray("songs")) {
                            if (preview.size() == 3) break;
                            JsonObject song = box.song(id.getAsString());
                            JsonObject item = new JsonObject();
                            item.addProperty("songname", song.get("name").getAsString());
                            item.addProperty("singername", box.singerNames(song));
                            preview.add(item);
                        }
                        o.add("songplaylistpreview", preview);
                        out.add(o);
                    }
                    return KtvBox.ok(out);
                }
                default:
                    return null;
            }
        } catch (KtvBox.KmError e) {
            return KtvBox.fail(e);
        }
    }

    /** The songs matching the one filter the call carries (none: every song), in library order. */
    static List<JsonObject> search(KtvBox box, Req req) {
        List<JsonObject> out = new ArrayList<>();
        String playlist = req.str("songplaylistid");
        if (playlist != null && !playlist.isEmpty()) {
            for (JsonObject p : box.playlists) {
                if (!p.get("id").getAsString().equals(playlist)) continue;
                for (JsonElement id : p.getAsJsonArray("songs")) out.add(box.song(id.getAsString()));
            }
            return out;
        }
        String keyword = req.str("searchkeyword", "").trim().toLowerCase(Locale.ROOT);
        String singer = req.str("singerid", ""), language = req.str("songlanguageid", ""), type = req.str("songtypeid", "");
        for (JsonObject song : box.songs.values()) {
            boolean bySinger = false;
            for (JsonElement id : song.getAsJsonArray("singers")) bySinger |= id.getAsString().equals(singer);
            if ((keyword.isEmpty() || song.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                    || box.singerNames(song).toLowerCase(Locale.ROOT).contains(keyword))
                    && (singer.isEmpty() || bySinger)
                    && (language.isEmpty() || song.get("language").getAsString().equals(language))
                    && (type.isEmpty() || song.get("type").getAsString().equals(type))) {
                out.add(song);
            }
        }
        return out;
    }
}
