package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** topicController: a user's feeds, the feeds of the users I follow, one feed, publishing and deleting mine (SocialState). */
public class TopicController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        SocialState s = SocialState.of(req.store);
        switch (method) {
            case "getMyTopic": {
                Store.Account me = req.account();
                String uid = req.str("uid", "");
                if (uid.isEmpty()) uid = me.uid();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : s.topics) if (t.get("uid").getAsString().equals(uid)) list.add(t);
                return SocialState.page(s.topicModels(list, me.uid()), req.integer("start", 0), req.integer("limit", 10));
            }
            case "getFollowTopic": {
                Store.Account me = req.account();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : s.topics) {
                    if (FollowController.isFollowing(req.store, me.uid(), t.get("uid").getAsString())) list.add(t);
                }
                return SocialState.pageSince(s.topicModels(list, me.uid()), "createTime", SocialState.queryPoint(req),
                        req.integer("start", 0), req.integer("limit", 10));
            }
            case "getTopicDetail": {
                Store.Account me = req.account();
                JsonObject out = StubServer.ok();
                out.add("topic", s.topicModel(s.topic(req.required("topicid")), me.uid()));
                return out;
            }
            case "publish": {
                Store.Account me = req.account();
                String content = req.str("content", "").trim();
                if (content.isEmpty()) throw new StubError(500, "missing field content");
                JsonArray images = new JsonArray();
                for (String key : req.str("imgKeys", "").split(",")) {
                    if (key.trim().isEmpty()) continue;
                    if (!req.store.uploads.containsKey(key.trim())) throw new StubError(1004, "no upload under key " + key);
                    images.add("{base}files/" + key.trim());
                }
                JsonObject t = new JsonObject();
                t.addProperty("id", s.newId("t"));
                t.addProperty("uid", me.uid());
                t.addProperty("content", content);
                t.add("images", images);
                t.addProperty("createTime", System.currentTimeMillis());
                s.topics.add(0, t);
                return StubServer.ok();
            }
            case "delete": {
                Store.Account me = req.account();
                JsonObject t = s.topic(req.required("topicid"));
                if (!t.get("uid").getAsString().equals(me.uid())) throw new StubError(1006, "not your topic");
                s.topics.remove(t);
                s.comments.remove(t.get("id").getAsString());
                for (java.util.Set<String> p : s.praises.values()) p.remove(t.get("id").getAsString());
                return StubServer.ok();
            }
            default:
                return null;
        }
    }
}
