package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * PkActivityController: a work's PK page. queryPkActiveInfo gives the work (ResponseWorkModel);
 * getPkUser the singers whose works took it on, by the votes their side got, newest PK first
 * among equals (PageResponseModel of PkActiveUserModel).
 */
public class PkActivityController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        HomeState home = HomeState.of(req.store);
        Catalog c = home.catalog;
        switch (method) {
            case "queryPkActiveInfo": {
                JsonObject out = StubServer.ok();
                out.add("work", c.workModel(c.work(req.required("wid")), req.viewer()));
                return out;
            }
            case "getPkUser": {
                String wid = req.required("wid");
                c.work(wid);
                List<JsonObject> users = new ArrayList<>();
                for (JsonObject p : c.pks.values()) {
                    boolean first = Catalog.str(p, "wid1").equals(wid);
                    if (!first && !Catalog.str(p, "wid2").equals(wid)) continue;
                    JsonObject other = c.work(Catalog.str(p, first ? "wid2" : "wid1"));
                    JsonObject user = c.simpleUser(Catalog.str(other, "uid"));
                    JsonObject u = new JsonObject();
                    u.addProperty("pkId", Catalog.str(p, "pkId"));
                    u.addProperty("uid", Catalog.str(user, "uid"));
                    u.addProperty("uname", Catalog.str(user, "uname"));
                    u.addProperty("headpic", Catalog.str(user, "headpic"));
                    u.addProperty("support", Catalog.num(p, first ? "support2" : "support1"));
                    u.addProperty("createTime", p.get("startTime").getAsLong());
                    users.add(u);
                }
                Catalog.sortDesc(users, "createTime");
                Catalog.sortDesc(users, "support");
                return Catalog.page(users, req.integer("start", 0), req.integer("limit", 10));
            }
            default:
                return null;
        }
    }
}
