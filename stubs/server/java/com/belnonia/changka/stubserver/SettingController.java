package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** settingController: the two search-privacy flags of a user (AppSettingResponseModel). */
public class SettingController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        switch (method) {
            case "getUserSettings": {
                String uid = req.str("uid");
                Store.Account a = uid == null || uid.isEmpty() ? req.account() : req.store.accounts.get(uid);
                if (a == null) throw new StubError(1004, "no such user");
                JsonObject out = StubServer.ok();
                for (String k : a.settings.keySet()) out.add(k, a.settings.get(k));
                return out;
            }
            case "update": {
                Store.Account a = req.account();
                for (String k : new String[]{"nearbySearchEnable", "phoneSearchEnable"}) {
                    if (req.str(k) != null) a.settings.addProperty(k, req.bool(k, true));
                }
                return StubServer.ok();
            }
            default:
                return null;
        }
    }
}
