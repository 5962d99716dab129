package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** praiseController: liking and unliking a feed, and the feeds I like (SocialState). */
public class PraiseController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        SocialState s = SocialState.of(req.store);
        switch (method) {
            case "praise":
            case "unpraise": {
                Store.Account me = req.account();
                String id = s.topic(req.required("topicid")).get("id").getAsString();
                if (method.equals("praise")) s.praisesOf(me.uid()).add(id); else s.praisesOf(me.uid()).remove(id);
                return StubServer.ok();
            }
            case "getMyPraises": {
                Store.Account me = req.account();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : s.topics) if (s.praisesOf(me.uid()).contains(t.get("id").getAsString())) list.add(t);
                return SocialState.page(s.topicModels(list, me.uid()), req.integer("start", 0), req.integer("limit", 10));
            }
            default:
                return null;
        }
    }
}
