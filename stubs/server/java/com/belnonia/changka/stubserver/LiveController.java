package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Live: enter a live room (JoinLiveModel), its viewers (PageResponseModel of SimpleUserModel), send a chat line. */
public class LiveController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        LiveRooms rooms = LiveRooms.of(req.store);
        switch (method) {
            case "join": {
                Store.Account a = req.account();
                return rooms.join(rooms.live(req.required("liveId")), a);
            }
            case "getUser": {
                req.account();
                LiveRooms.Live live = rooms.live(req.required("liveId"));
                // Newest arrivals first, as the app shows them.
                List<JsonObject> viewers = new ArrayList<>(live.viewers.values());
                Collections.reverse(viewers);
                return LiveRooms.page(viewers, req.integer("start", 0), req.integer("limit", 20));
            }
            case "sendMessage": {
                Store.Account a = req.account();
                LiveRooms.Live live = rooms.live(req.required("liveId"));
                return rooms.sendMessage(live, a, req.str("content"), req.integer("type", 1));
            }
            default:
                return null;
        }
    }
}
