package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** UserInfoController: the logged-in user (LoginModel), one balance, and profile updates (UpdateUserDataResponseModel). */
public class UserInfoController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        switch (method) {
            case "getUserInfo":
                return LoginController.loginAnswer(req.account());
            case "getProperty": {
                // UpdatePropertyResponseModel: the current value of one balance (1 coins, 2 gold, 3 tickets).
                String[] names = {null, "coin", "gold", "ticket"};
                int property = req.integer("property", 0);
                if (property < 1 || property >= names.length) throw new StubError(500, "unknown property " + property);
                JsonObject out = StubServer.ok();
                out.addProperty("value", req.account().user.get(names[property]).getAsString());
                return out;
            }
            case "update": {
                Store.Account a = req.account();
                JsonObject user = a.user;
                String phone = req.str("phone");
                if (phone != null) {
                    Store.Account holder = req.store.byPhone(phone);
                    if (holder != null && holder != a) throw new StubError(1003, "phone already bound to another user");
                    if (!req.store.checkVcode(phone, req.str("vcode"))) throw new StubError(1001, "wrong verification code");
                    user.addProperty("phone", phone);
                }
                // Fields the app leaves null are not sent and stay as they are.
                if (req.str("headpicKey") != null) user.addProperty("headpic", "{base}files/" + req.str("headpicKey"));
                if (req.str("nickname") != null) user.addProperty("uname", req.str("nickname"));
                if (req.str("sex") != null) user.addProperty("sex", req.integer("sex", 0));
                if (req.str("birthday") != null) user.addProperty("birthday", req.str("birthday"));
                if (req.str("signature") != null) user.addProperty("signature", req.str("signature"));
                JsonObject out = StubServer.ok();
                out.add("user", user.deepCopy());
                return out;
            }
            default:
                return null;
        }
    }
}
