package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** loginController: phone-code and third-party logins (LoginModel answers) and logout. */
public class LoginController implements Controller {
    /** loginPlatform 1, 2, 3 -> the field carrying the third-party id. */
    private static final String[] PLATFORM_FIELDS = {null, "wechatUid", "qqUid", "sinaWbUid"};

    @Override
    public JsonObject handle(String method, Req req) {
        Store store = req.store;
        switch (method) {
            case "vcode": {
                String phone = req.required("phone");
                if (!store.checkVcode(phone, req.str("vcode"))) throw new StubError(1001, "wrong verification code");
                Store.Account a = store.byPhone(phone);
                if (a == null) {
                    a = store.createAccount("user" + phone.substring(Math.max(0, phone.length() - 4)));
                    a.user.addProperty("phone", phone);
                }
                store.issueToken(a);
                return loginAnswer(a);
            }
            case "thirdParty": {
                int platform = req.integer("loginPlatform", 0);
                if (platform < 1 || platform > 3) throw new StubError(500, "unknown loginPlatform " + platform);
                String field = PLATFORM_FIELDS[platform];
                String id = req.required(field);
                Store.Account a = store.byThirdParty(field, id);
                if (a == null) {
                    a = store.createAccount(req.str("nickname", "user"));
                    a.user.addProperty("headpic", req.str("headimgurl", ""));
                    a.user.addProperty("sex", req.integer("sex", 0));
                    a.thirdParty.addProperty(field, id);
                }
                store.issueToken(a);
                return loginAnswer(a);
            }
            case "logout":
                req.account();
                store.dropToken(req.str("token"));
                return StubServer.ok();
            default:
                return null;
        }
    }

    /** LoginModel's shape: the user and the keys of the session. */
    static JsonObject loginAnswer(Store.Account a) {
        JsonObject out = StubServer.ok();
        out.add("user", a.user.deepCopy());
        out.addProperty("token", a.token);
        out.addProperty("rongToken", a.rongToken);
        out.addProperty("apiKey", a.apiKey);
        out.addProperty("jpushUid", a.jpushUid);
        out.addProperty("rongUid", a.rongUid);
        return out;
    }
}
