package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/**
 * payController: unlocking who visited my home page costs one gold; without it the answer is
 * 1005 "not enough gold". A visit unlocked before costs nothing again.
 */
public class PayController implements Controller {
    public static final int VISIT_PRICE = 1;

    @Override
    public JsonObject handle(String method, Req req) {
        if (!method.equals("pay")) return null;
        Store.Account me = req.account();
        String visitId = req.required("visitId");
        JsonObject visit = null;
        for (JsonObject v : SocialState.of(req.store).visits) if (v.get("visitId").getAsString().equals(visitId)) visit = v;
        if (visit == null || !visit.get("targetUid").getAsString().equals(me.uid())) throw new StubError(1004, "no such visit");
        if (!visit.get("paid").getAsBoolean()) {
            int gold = me.user.get("gold").getAsInt();
            if (gold < VISIT_PRICE) throw new StubError(1005, "not enough gold");
            me.user.addProperty("gold", gold - VISIT_PRICE);
            visit.addProperty("paid", true);
        }
        return StubServer.ok();
    }
}
