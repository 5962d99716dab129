package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * followController: follow and unfollow another user (targetUid). The relation is kept per Store;
 * the users' followCount and fansCount follow it.
 */
public class FollowController implements Controller {
    private static final Map<Store, Map<String, Set<String>>> FOLLOWS = new WeakHashMap<>();

    /** uid -> the uids it follows. */
    static synchronized Map<String, Set<String>> follows(Store store) {
        Map<String, Set<String>> f = FOLLOWS.get(store);
        if (f == null) FOLLOWS.put(store, f = SocialState.seedFollows(store));
        return f;
    }

    public static boolean isFollowing(Store store, String uid, String targetUid) {
        Set<String> s = follows(store).get(uid);
        return s != null && s.contains(targetUid);
    }

    @Override
    public JsonObject handle(String method, Req req) {
        boolean follow;
        switch (method) {
            case "follow": follow = true; break;
            case "unfollow": follow = false; break;
            case "myfollows":
            case "myfans": return relations(req, method.equals("myfans"));
            default: return null;
        }
        Store.Account me = req.account();
        Store.Account target = req.store.accounts.get(req.required("targetUid"));
        if (target == null) throw new StubError(1004, "no such user");
        if (target == me) throw new StubError(500, "cannot follow yourself");
        Set<String> mine = follows(req.store).get(me.uid());
        if (mine == null) follows(req.store).put(me.uid(), mine = new HashSet<>());
        boolean changed = follow ? mine.add(target.uid()) : mine.remove(target.uid());
        if (changed) {
            int d = follow ? 1 : -1;
            me.user.addProperty("followCount", me.user.get("followCount").getAsInt() + d);
            target.user.addProperty("fansCount", target.user.get("fansCount").getAsInt() + d);
        }
        return StubServer.ok();
    }

    /** The users uid follows (or its fans), as RelationModel seen by the caller, in the order followed. */
    private static JsonObject relations(Req req, boolean fans) {
        Store.Account me = req.account();
        String uid = req.str("uid", "");
        if (uid.isEmpty()) uid = me.uid();
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        Catalog c = Catalog.of(req.store);
        for (Store.Account a : req.store.accounts.values()) {
            if (fans ? isFollowing(req.store, a.uid(), uid) : isFollowing(req.store, uid, a.uid())) list.add(c.relation(a.uid(), me.uid()));
        }
        return SocialState.page(list, req.integer("start", 0), req.integer("limit", 10));
    }
}
