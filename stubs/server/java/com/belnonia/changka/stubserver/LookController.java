package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * lookController: the users whose home page I opened and the users who opened mine, newest first
 * (LookModel; UserInfoController/homePage records the visits).
 */
public class LookController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        SocialState s = SocialState.of(req.store);
        switch (method) {
            case "queryMyLookUsers": {
                Store.Account me = req.account();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject v : s.visits) if (v.get("visitUid").getAsString().equals(me.uid())) list.add(s.lookModel(v, false));
                return SocialState.page(list, req.integer("start", 0), req.integer("limit", 10));
            }
            case "queryLookMeUsers": {
                Store.Account me = req.account();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject v : s.visits) if (v.get("targetUid").getAsString().equals(me.uid())) list.add(s.lookModel(v, true));
                return SocialState.pageSince(list, "visitTime", SocialState.queryPoint(req), req.integer("start", 0), req.integer("limit", 10));
            }
            default:
                return null;
        }
    }
}
