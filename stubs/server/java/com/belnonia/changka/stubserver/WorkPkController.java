package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/**
 * workPkController: createPk sets one of the user's works against another work
 * (ResponseCreateTargetPkModel: pkId, workInfo of the challenged work), post looks for an opponent,
 * getUserPkPubs lists the publications still waiting, getPkInfo shows a PK and support votes in it
 * (HomeState keeps the votes).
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
            case "post": {
                // ResponseCreatePkModel: result true with the PK and the opponent's work when one is
                // found, else result false (the app asks again).
                Store.Account a = req.account();
                String sex = req.str("limitedSex"), mid = req.str("limitedMid");
                JsonObject pk = works.postPk(a, req.required("wid"), sex == null || sex.isEmpty() ? null : Integer.valueOf(sex),
                        mid == null || mid.isEmpty() ? null : Long.valueOf(mid));
                JsonObject out = StubServer.ok();
                out.addProperty("result", pk != null);
                if (pk != null) {
                    out.addProperty("pkId", pk.get("pkId").getAsString());
                    out.add("workInfo", works.catalog.workInfo(works.catalog.work(pk.get("wid2").getAsString()), a.uid()));
                }
                return out;
            }
            case "getUserPkPubs": {
                // PageResponseModel<PkPubModel>: the user's PK publications still waiting.
                String uid = req.str("uid", "");
                if (uid.isEmpty()) uid = req.account().uid();
                return Catalog.page(works.pkPubsOf(uid, req.viewer()), req.integer("start", 0), req.integer("limit", 10));
            }
            default:
                return null;
        }
    }
}
