package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * rankListController: the rank tab (NewHeroRankModel: categories with their first cards, and
 * recommended works paged), one category in full (BaseModel of HeroRankListItemModel), works and
 * choruses ranked (PageResponseModel of WorkModel), users found by name ranked by fans (of
 * RelationModel, following as the caller sees it) and PKs ranked by votes (of PkModel).
 */
public class RankListController implements Controller {
    /** Category id -> {title, score name, card type}: 1 singers of the songs (the app searches their
     * songs), 2 users by works sung, 3 users by fans, 4 works by listens. */
    private static final String[][] CATEGORIES = {
            {"1", "Hot singers", "Works", "1"},
            {"2", "Top singers", "Works", "2"},
            {"3", "Most popular", "Fans", "3"},
            {"4", "Top works", "Listens", "4"},
    };
    private static final int CARDS_PER_ROW = 6;

    @Override
    public JsonObject handle(String method, Req req) {
        Catalog c = Catalog.of(req.store);
        int start = req.integer("start", 0), limit = req.integer("limit", 15);
        switch (method) {
            case "getRankListData": {
                JsonArray data = new JsonArray();
                for (String[] cat : CATEGORIES) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Integer.parseInt(cat[0]));
                    o.addProperty("title", cat[1]);
                    o.addProperty("scoreName", cat[2]);
                    o.add("elements", Catalog.slice(elements(c, Integer.parseInt(cat[0])), 0, CARDS_PER_ROW));
                    data.add(o);
                }
                List<JsonObject> recommend = new ArrayList<>();
                for (JsonObject w : byPraises(c.worksOf(null))) recommend.add(recommendModel(c, w, req.viewer()));
                JsonObject out = StubServer.ok();
                out.add("data", data);
                out.add("recommendData", Catalog.slice(recommend, start, limit));
                return out;
            }
            case "getElements": {
                JsonObject out = StubServer.ok();
                out.add("data", Catalog.slice(elements(c, req.integer("type", 0)), start, limit));
                return out;
            }
            case "national":
                return Catalog.page(MusicController.models(c, MusicController.byListens(c.worksOf(null)), req.viewer()), start, limit);
            case "getGoodChorus":
                return Catalog.page(MusicController.models(c, byPraises(c.worksOf(null, 2, 3)), req.viewer()), start, limit);
            case "user": {
                String name = req.str("uname", "").toLowerCase(Locale.ROOT), viewer = req.viewer();
                List<JsonObject> users = new ArrayList<>();
                for (Store.Account a : req.store.accounts.values()) {
                    if (Catalog.str(a.user, "uname").toLowerCase(Locale.ROOT).contains(name)) {
                        users.add(c.relation(a.uid(), viewer));
                    }
                }
                Catalog.sortDesc(users, "fansCount");
                return Catalog.page(users, start, limit);
            }
            case "getPkRankList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : c.pks.values()) list.add(c.pkModel(p));
                Catalog.sortDesc(list, "totalSupport");
                return Catalog.page(list, start, limit);
            }
            default:
                return null;
        }
    }

    /** The ranked cards of one category (none for an unknown id). */
    static List<JsonObject> elements(Catalog c, int id) {
        List<JsonObject> out = new ArrayList<>();
        switch (id) {
            case 1:
                for (JsonObject singer : c.singers.values()) {
                    int sung = 0;
                    for (JsonObject s : c.songs.values()) {
                        if (Catalog.str(s, "sid").equals(Catalog.str(singer, "sid"))) sung += c.worksOf(Catalog.str(s, "mid")).size();
                    }
                    out.add(card(1, Catalog.str(singer, "sid"), Catalog.str(singer, "name"), Catalog.str(singer, "image"), sung));
                }
                break;
            case 2: {
                Map<String, Integer> sung = new HashMap<>();
                for (JsonObject w : c.works.values()) {
                    String uid = Catalog.str(w, "uid");
                    sung.put(uid, sung.containsKey(uid) ? sung.get(uid) + 1 : 1);
                }
                for (Map.Entry<String, Integer> e : sung.entrySet()) {
                    JsonObject u = c.simpleUser(e.getKey());
                    out.add(card(2, e.getKey(), Catalog.str(u, "uname"), Catalog.str(u, "headpic"), e.getValue()));
                }
                break;
            }
            case 3:
                for (Store.Account a : c.store.accounts.values()) {
                    out.add(card(3, a.uid(), Catalog.str(a.user, "uname"), Catalog.str(a.user, "headpic"), Catalog.num(a.user, "fansCount")));
                }
                break;
            case 4:
                for (JsonObject w : c.works.values()) {
                    JsonObject u = c.simpleUser(Catalog.str(w, "uid"));
                    out.add(card(4, Catalog.str(w, "wid"), Catalog.str(c.songOf(w), "name"),
                            Catalog.str(u, "headpic"), Catalog.num(w, "listenes")));
                }
                break;
            default:
                break;
        }
        Catalog.sortDesc(out, "score");
        for (JsonObject o : out) o.remove("score");
        return out;
    }

    private static JsonObject card(int type, String refid, String name, String coverUrl, int score) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("refid", Integer.parseInt(refid));
        o.addProperty("name", name);
        o.addProperty("coverUrl", coverUrl);
        o.addProperty("scoreVal", String.valueOf(score));
        o.addProperty("score", score);
        return o;
    }

    /** RecommendModel of a work. */
    private static JsonObject recommendModel(Catalog c, JsonObject w, String viewer) {
        JsonObject m = c.workModel(w, viewer);
        JsonObject o = new JsonObject();
        o.addProperty("wid", Catalog.str(m, "wid"));
        o.addProperty("uname", Catalog.str(m.getAsJsonObject("user"), "uname"));
        o.addProperty("headpic", Catalog.str(m.getAsJsonObject("user"), "headpic"));
        o.addProperty("mname", Catalog.str(m, "mname"));
        o.addProperty("createTime", m.get("createTime").getAsLong());
        o.addProperty("listenCount", Catalog.num(m, "listenes"));
        o.addProperty("choruseCount", Catalog.num(m, "choruses"));
        o.addProperty("commentCount", Catalog.num(m, "comments"));
        o.addProperty("praiseCount", Catalog.num(m, "praises"));
        o.addProperty("shareCount", Catalog.num(m, "shares"));
        o.add("isPraise", m.get("isPraised"));
        return o;
    }

    static List<JsonObject> byPraises(List<JsonObject> works) {
        List<JsonObject> out = new ArrayList<>(works);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(b.get("praises").getAsInt(), a.get("praises").getAsInt());
            }
        });
        return out;
    }
}
