package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** iworkController: an uploaded recording sent to a KTV store to be shown there (UploadToKtvResponseModel), and my such MVs. */
public class IworkController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        CommerceState c = CommerceState.of(req.store);
        switch (method) {
            case "upload": {
                Store.Account a = req.account();
                String key = req.required("videoFileKey");
                if (!req.store.uploads.containsKey(key)) throw new StubError(1004, "no uploaded file under " + key);
                JsonObject store = c.store(req.required("storeId"));
                String phone = req.required("phone");
                if (!phone.matches("1\\d{10}")) throw new StubError(1002, "invalid phone number");
                long online = CommerceState.parseTime("onlineTime", req.required("onlineTime"));
                // A store with an MV price asks for payment; isPaid stays null for a free one.
                boolean needPay = store.get("mvPrice").getAsBigDecimal().signum() > 0;
                JsonObject w = new JsonObject();
                String id = c.newId("IW");
                w.addProperty("iwid", id);
                w.add("storeName", store.get("name"));
                w.add("storeAddr", store.get("address"));
                w.addProperty("storeCoverUrl", "{base}files/stores/" + store.get("storeId").getAsString() + ".jpg");
                JsonObject song = Catalog.of(req.store).songs.get(req.str("mid", ""));
                w.addProperty("mname", song == null ? "" : song.get("name").getAsString());
                w.addProperty("mid", req.integer("mid", 0));
                w.addProperty("videoUrl", "{base}files/" + key);
                w.addProperty("onlineTime", online);
                w.addProperty("createTime", System.currentTimeMillis());
                if (needPay) w.addProperty("isPaid", false); else w.add("isPaid", null);
                w.addProperty("orderNo", "");
                w.addProperty("uname", req.required("uname"));
                w.addProperty("phone", phone);
                w.addProperty("uid", a.uid());
                w.add("storeId", store.get("storeId"));
                c.iworks.put(id, w);
                JsonObject out = StubServer.ok();
                out.addProperty("iworkId", id);
                out.addProperty("needPay", needPay);
                return out;
            }
            case "query": {
                Store.Account a = req.account();
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject w : c.iworks.values()) if (w.get("uid").getAsString().equals(a.uid())) mine.add(0, w);
                JsonObject out = StubServer.ok();
                out.add("page", CommerceState.page(mine, req.integer("start", 0), req.integer("limit", 10)));
                return out;
            }
            default:
                return null;
        }
    }
}
