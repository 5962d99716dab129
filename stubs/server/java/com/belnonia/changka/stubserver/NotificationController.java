package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/**
 * notificationController: the gifts others sent to my works, newest first (PageResponseModel of GiftMessageModel);
 * comment messages, and the system notifications with deleting one (SocialState).
 */
public class NotificationController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        switch (method) {
            case "getGiftMessage": {
                CommerceState c = CommerceState.of(req.store);
                JsonObject out = StubServer.ok();
                out.add("page", CommerceState.page(CommerceState.list(c.giftMessages, req.account().uid()), req.integer("start", 0), req.integer("limit", 10)));
                return out;
            }
            case "getCommentMessage": {
                // CommentMessageModel, newest first: MyFollow true for the comments on works of users I follow.
                boolean myFollow = req.bool("MyFollow", false);
                java.util.List<JsonObject> list = new java.util.ArrayList<>();
                java.util.List<JsonObject> all = SocialState.of(req.store).commentMessages.get(req.account().uid());
                if (all != null) {
                    for (JsonObject m : all) {
                        if (m.get("myFollow").getAsBoolean() != myFollow) continue;
                        JsonObject o = m.deepCopy();
                        o.remove("myFollow");
                        Store.Account from = req.store.accounts.get(m.get("uid").getAsString());
                        o.addProperty("uname", from == null ? "" : Catalog.str(from.user, "uname"));
                        o.addProperty("headpic", from == null ? "" : Catalog.str(from.user, "headpic"));
                        list.add(o);
                    }
                }
                return SocialState.page(list, req.integer("start", 0), req.integer("limit", 10));
            }
            case "query": {
                // NotificationModel, newest first, paged from a fixed queryPoint.
                java.util.List<JsonObject> all = CommerceState.list(SocialState.of(req.store).notifications, req.account().uid());
                return SocialState.pageSince(all, "createTime", SocialState.queryPoint(req), req.integer("start", 0), req.integer("limit", 10));
            }
            case "delete": {
                java.util.List<JsonObject> all = CommerceState.list(SocialState.of(req.store).notifications, req.account().uid());
                String id = req.required("notifyId");
                for (JsonObject n : all) {
                    if (n.get("notifyId").getAsString().equals(id)) {
                        all.remove(n);
                        return StubServer.ok();
                    }
                }
                throw new StubError(1004, "no such notification");
            }
            default:
                return null;
        }
    }
}
