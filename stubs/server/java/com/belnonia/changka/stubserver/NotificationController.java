package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** notificationController: the gifts others sent to my works, newest first (PageResponseModel of GiftMessageModel). */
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
            default:
                return null;
        }
    }
}
