package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * HomeController: the home tab's banner (ResponseADModel.adList) and its feed of works, newest
 * first, each with the caller's praise (PageResponseModel of RecommendModel).
 */
public class HomeController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        HomeState home = HomeState.of(req.store);
        switch (method) {
            case "getAdList": {
                JsonObject out = StubServer.ok();
                out.add("adList", home.data.getAsJsonArray("ads").deepCopy());
                return out;
            }
            case "getHomeData": {
                String viewer = req.account().uid();
                List<JsonObject> works = new ArrayList<>(home.catalog.works.values());
                Catalog.sortDesc(works, "createTime");
                List<JsonObject> feed = new ArrayList<>();
                for (JsonObject w : works) feed.add(home.recommend(w, viewer));
                return Catalog.page(feed, req.integer("start", 0), req.integer("limit", 10));
            }
            default:
                return null;
        }
    }
}
