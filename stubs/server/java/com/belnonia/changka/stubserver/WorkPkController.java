package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/**
 * workPkController: createPk sets one of the user's works against another work
 * (ResponseCreateTargetPkModel: pkId, workInfo of the challenged work).
 */
public class WorkPkController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        WorkState works = WorkState.of(req.store);
        switch (method) {
            case "createPk": {
                Store.Account a = req.account();
                JsonObject pk = works.createPk(a, req.required("wid"), req.required("targetWid"));
                JsonObject out = StubServer.ok();
                out.addProperty("pkId", pk.get("pkId").getAsString());
                out.add("workInfo", works.catalog.workInfo(works.catalog.work(req.required("targetWid")), a.uid()));
                return out;
            }
            case "support": {
                // One vote for one side of a running PK (GivePkLikeResponse: the new counts).
                Store.Account a = req.account();
                HomeState home = HomeState.of(req.store);
                String pkId = req.required("pkId");
                home.vote(pkId, req.required("wid"), a.uid());
                JsonObject p = home.pk(pkId);
                JsonObject out = StubServer.ok();
                out.addProperty("support1", Catalog.num(p, "support1"));
                out.addProperty("support2", Catalog.num(p, "support2"));
                out.addProperty("totalSupport", Catalog.num(p, "support1") + Catalog.num(p, "support2"));
                return out;
            }
            case "getPkInfo": {
                // One PK to judge (RandomScorePkResponse): both works and the PK with the caller's
                // vote; each look counts a visit.
                Store.Account a = req.account();
                HomeState home = HomeState.of(req.store);
                JsonObject p = home.pk(req.required("pkId"));
                p.addProperty("visitCount", Catalog.num(p, "visitCount") + 1);
                JsonObject pk = works.catalog.pkModel(p);
                java.util.Map<String, String> votes = home.votes.get(Catalog.str(p, "pkId"));
                String voted = votes == null ? null : votes.get(a.uid());
                pk.addProperty("haveSupport", voted != null);
                pk.addProperty("isSupportWid1", voted != null && voted.equals(Catalog.str(p, "wid1")));
                JsonObject out = StubServer.ok();
                out.add("workInfo1", works.catalog.workInfo(works.catalog.work(Catalog.str(p, "wid1")), a.uid()));
                out.add("workInfo2", works.catalog.workInfo(works.catalog.work(Catalog.str(p, "wid2")), a.uid()));
                out.add("pkInfo", pk);
                return out;
            }
            default:
                return null;
        }
    }
}
