package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/**
 * userMusicListController: addMusic puts a song on the user's list of songs sung (BaseResponseMode2);
 * a song already on it answers 1503.
 */
public class UserMusicListController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        WorkState works = WorkState.of(req.store);
        switch (method) {
            case "addMusic": {
                Store.Account a = req.account();
                String mid = req.required("mid");
                works.catalog.song(mid);
                if (!works.songList(a.uid()).add(mid)) throw new StubError(1503, "song already in your list");
                return StubServer.ok();
            }
            case "queryUserMusicList": {
                // The user's ordered songs, the latest first (PageResponseModel of MusicInfoModel).
                Store.Account a = req.account();
                java.util.List<JsonObject> list = new java.util.ArrayList<>();
                for (String mid : works.songList(a.uid())) list.add(0, works.catalog.musicInfo(mid));
                return Catalog.page(list, req.integer("start", 0), req.integer("limit", 10));
            }
            case "delete": {
                Store.Account a = req.account();
                if (!works.songList(a.uid()).remove(req.required("mid"))) throw new StubError(1504, "song not in your list");
                return StubServer.ok();
            }
            default:
                return null;
        }
    }
}
