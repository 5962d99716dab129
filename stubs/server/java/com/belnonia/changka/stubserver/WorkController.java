package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * workController: playing a work (BaseWorkInfoResponse; each play counts a listen), the works
 * near a place, nearest first, paged by distance (FindWorkModel), publishing a work from uploaded
 * files, a song's recommended lead vocal, a user's works, and comments and praises on a work.
 */
public class WorkController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        Catalog c = Catalog.of(req.store);
        switch (method) {
            case "play": {
                JsonObject w = c.work(req.required("wid"));
                w.addProperty("listenes", w.get("listenes").getAsInt() + 1);
                JsonObject out = StubServer.ok();
                out.add("workInfo", c.workInfo(w, req.viewer()));
                return out;
            }
            case "queryWorkComment": {
                // QueryWorkCommentResponseModel: the work's comments, newest first, paged by start/limit.
                String wid = req.required("wid");
                c.work(wid);
                return Catalog.page(WorkState.of(req.store).commentsOf(wid), req.integer("start", 0), req.integer("limit", 10));
            }
            case "comment": {
                // ResponseWorkCommentModel: the new comment.
                JsonObject comment = WorkState.of(req.store).comment(req.account(), req.required("wid"), req.str("content"));
                JsonObject out = StubServer.ok();
                out.add("comment", comment);
                return out;
            }
            case "deleteComment": {
                WorkState.of(req.store).deleteComment(req.account(), req.required("commentId"));
                return StubServer.ok();
            }
            case "praise":
            case "unPraise": {
                WorkState.of(req.store).praise(req.account(), req.required("wid"), method.equals("praise"));
                return StubServer.ok();
            }
            case "queryUserWork": {
                // PageResponseModel<WorkModel>: a user's works (queryTarget 1 works, 2 choruses), newest first;
                // with activeId only those the sing event's rules take.
                String uid = req.str("uid", ""), activeId = req.str("activeId", ""), viewer = req.viewer();
                if (uid.isEmpty()) uid = req.account().uid();
                HomeState home = HomeState.of(req.store);   // a sing event's id, or a contest's aid (its sign-up form lists works under it)
                JsonObject active = home.singActives.containsKey(activeId) ? home.singActives.get(activeId) : home.actives.get(activeId);
                int target = req.integer("queryTarget", 1);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject w : c.worksOf(null)) {
                    if (!Catalog.str(w, "uid").equals(uid) || active != null && !HomeState.admits(active, w)) continue;
                    boolean chorus = Catalog.num(w, "wtype") == 2 || Catalog.num(w, "wtype") == 3;
                    if (target == 2 ? chorus : true) mine.add(c.workModel(w, viewer));
                }
                return Catalog.page(mine, req.integer("start", 0), req.integer("limit", 10));
            }
            case "share": {
                // A share of a work to a platform (1 WeChat, 2 Weibo, 3 QQ) counts on the work and does the day's share task.
                Store.Account a = req.account();
                JsonObject w = c.work(req.required("wid"));
                int platform = req.integer("sharePlatform", 0);
                if (platform < 1 || platform > 3) throw new StubError(500, "unknown sharePlatform " + platform);
                w.addProperty("shares", Catalog.num(w, "shares") + 1);
                CommerceState.of(req.store).taskDone(a, "Share a work");
                return StubServer.ok();
            }
            case "publish": {
                // PublishMusicResponseModel: a work made from the user's uploaded file(s).
                Store.Account a = req.account();
                JsonObject w = WorkState.of(req.store).publish(a, req.str("voiceFileKey"), req.str("videoFileKey"), req.required("mid"),
                        req.integer("wtype", 1), req.str("refWid"), req.str("name"), req.str("desc"), req.str("latitude"), req.str("longitude"));
                JsonObject out = StubServer.ok();
                out.addProperty("wid", w.get("wid").getAsLong());
                return out;
            }
            case "getRecommendWork": {
                // RecommendLeadVocalBaseModel: the song's most praised work; 1403 when it has none.
                Store.Account viewer = req.account();
                JsonObject best = WorkState.of(req.store).recommended(req.required("mid"));
                if (best == null) throw new StubError(1403, "no lead vocal work for this song");
                JsonObject out = StubServer.ok();
                out.add("workInfo", c.workInfo(best, viewer.uid()));
                return out;
            }
            case "getNearbyWork": {
                String lat = req.required("latitude"), lng = req.required("longitude");
                List<JsonObject> near = new ArrayList<>();
                for (JsonObject w : c.works.values()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("wid", Catalog.str(w, "wid"));
                    JsonObject user = c.simpleUser(Catalog.str(w, "uid"));
                    item.addProperty("uname", Catalog.str(user, "uname"));
                    item.addProperty("headpic", Catalog.str(user, "headpic"));
                    item.addProperty("mname", Catalog.str(c.songOf(w), "name"));
                    item.addProperty("distance", Catalog.distance(lat, lng, Catalog.str(w, "lat"), Catalog.str(w, "lng")));
                    near.add(item);
                }
                JsonObject out = StubServer.ok();
                out.add("works", nearest(near, req));
                return out;
            }
            default:
                return null;
        }
    }

    /**
     * The items beyond the cursor ("distance": the last distance the app has; 0 for the first page,
     * which also takes those at 0), nearest first, at most limit.
     */
    static JsonArray nearest(List<JsonObject> items, Req req) {
        long cursor = Long.parseLong(req.str("distance", "0"));
        List<JsonObject> beyond = new ArrayList<>();
        for (JsonObject o : items) {
            long d = o.get("distance").getAsLong();
            if (cursor == 0 ? d >= 0 : d > cursor) beyond.add(o);
        }
        Catalog.sortDesc(beyond, "distance");
        java.util.Collections.reverse(beyond);
        return Catalog.slice(beyond, 0, req.integer("limit", 10));
    }
}
