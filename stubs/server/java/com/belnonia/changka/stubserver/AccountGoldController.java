package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** accountGoldController: the user's gold log, newest first (PageResponseModel of GoldLogModel). */
public class AccountGoldController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        if (!"queryGoldLog".equals(method)) return null;
        CommerceState c = CommerceState.of(req.store);
        JsonObject out = StubServer.ok();
        out.add("page", CommerceState.page(CommerceState.list(c.goldLogs, req.account().uid()), req.integer("start", 0), req.integer("limit", 10)));
        return out;
    }
}
