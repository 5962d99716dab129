package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * hldAudioController: recordings made in the KTV rooms, shared with the app. getAudioList lists
 * them newest first (PageResponseModel of HLDAudioApiModel; mp3Url once prepared); downloadAudio
 * asks the box to prepare one; getAudioProgress reports it (fileStatus 1 preparing, 2 ready with
 * its audioUrl), ready after a few polls.
 */
public class HldAudioController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        HomeState home = HomeState.of(req.store);
        switch (method) {
            case "getAudioList": {
                req.account();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : home.audios.values()) {
                    JsonObject o = new JsonObject();
                    String id = a.get("audioId").getAsString();
                    o.addProperty("audioId", id);
                    o.addProperty("img", "");
                    o.addProperty("songName", a.get("songName").getAsString());
                    o.addProperty("mp3Url", ready(home, id) ? url(id) : "");
                    o.addProperty("createTime", a.get("createTime").getAsLong());
                    list.add(o);
                }
                Catalog.sortDesc(list, "createTime");
                return Catalog.page(list, req.integer("start", 0), req.integer("limit", 10));
            }
            case "downloadAudio": {
                req.account();
                String id = audio(home, req);
                if (!home.downloads.containsKey(id)) home.downloads.put(id, 0);
                return StubServer.ok();
            }
            case "getAudioProgress": {
                req.account();
                String id = audio(home, req);
                Integer polls = home.downloads.get(id);
                if (polls == null) throw new StubError(1902, "recording not requested");
                if (polls < HldAudioController.polls()) home.downloads.put(id, polls + 1);
                JsonObject out = StubServer.ok();
                out.addProperty("audioId", id);
                boolean ready = ready(home, id);
                if (ready) {
                    req.store.uploads.put("hld/" + id + ".m4a", ("recording " + id).getBytes(StandardCharsets.UTF_8));
                }
                out.addProperty("audioUrl", ready ? url(id) : "");
                out.addProperty("progress", ready ? 100 : 100 * (polls + 1) / (polls() + 1));
                out.addProperty("fileStatus", ready ? 2 : 1);
                return out;
            }
            default:
                return null;
        }
    }

    static int polls() {
        return HomeState.DOWNLOAD_POLLS;
    }

    private static String audio(HomeState home, Req req) {
        String id = req.required("audioId");
        if (!home.audios.containsKey(id)) throw new StubError(1901, "no such recording");
        return id;
    }

    private static boolean ready(HomeState home, String id) {
        Integer polls = home.downloads.get(id);
        return polls != null && polls >= polls();
    }

    private static String url(String id) {
        return "{base}files/hld/" + id + ".m4a";
    }
}
