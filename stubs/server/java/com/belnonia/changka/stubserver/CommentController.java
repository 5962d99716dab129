package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** commentController: comments on feeds (SocialState): one feed's, the feeds I commented on, and publishing one. */
public class CommentController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        SocialState s = SocialState.of(req.store);
        switch (method) {
            case "queryTopicComments": {
                req.account();
                JsonObject t = s.topic(req.required("topicid"));
                List<JsonObject> list = new ArrayList<>();
                List<JsonObject> all = s.comments.get(t.get("id").getAsString());
                if (all != null) for (JsonObject c : all) list.add(s.commentModel(c));
                Collections.reverse(list);
                return SocialState.pageSince(list, "createTime", SocialState.queryPoint(req), req.integer("start", 0), req.integer("limit", 10));
            }
            case "queryMyComments": {
                Store.Account me = req.account();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : s.topics) {
                    List<JsonObject> cs = s.comments.get(t.get("id").getAsString());
                    if (cs == null) continue;
                    for (JsonObject c : cs) {
                        if (c.get("uid").getAsString().equals(me.uid())) {
                            list.add(t);
                            break;
                        }
                    }
                }
                return SocialState.page(s.topicModels(list, me.uid()), req.integer("start", 0), req.integer("limit", 10));
            }
            case "publish": {
                Store.Account me = req.account();
                JsonObject t = s.topic(req.required("topicid"));
                String content = req.str("content", "").trim();
                if (content.isEmpty()) throw new StubError(500, "missing field content");
                JsonObject c = new JsonObject();
                c.addProperty("id", s.newId("c"));
                c.add("topicid", t.get("id"));
                c.addProperty("uid", me.uid());
                c.addProperty("content", content);
                c.addProperty("createTime", System.currentTimeMillis());
                CommerceState.list(s.comments, t.get("id").getAsString()).add(c);
                JsonObject out = StubServer.ok();
                out.add("comment", s.commentModel(c));
                return out;
            }
            default:
                return null;
        }
    }
}
