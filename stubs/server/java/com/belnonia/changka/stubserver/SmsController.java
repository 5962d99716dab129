package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** smsController: verification codes (type 1 login, type 2 bind phone); the code is printed, not sent. */
public class SmsController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        if (!"sendVcode".equals(method)) return null;
        String phone = req.required("phone");
        if (!phone.matches("1\\d{10}")) throw new StubError(1002, "invalid phone number");
        req.store.sendVcode(phone, req.integer("type", 1));
        return StubServer.ok();
    }
}
