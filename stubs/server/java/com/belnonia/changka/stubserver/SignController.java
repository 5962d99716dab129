package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** signController: how many days in a row the user has signed in (SignInDayResponseModel). */
public class SignController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        if (!"getSignDetail".equals(method)) return null;
        JsonObject out = StubServer.ok();
        out.addProperty("signDays", CommerceState.of(req.store).signDays(req.account().uid()));
        return out;
    }
}
