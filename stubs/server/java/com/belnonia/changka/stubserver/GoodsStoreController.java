package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** GoodsStore: the gift catalogue of gifts.json (GiftListModel), one goods, buying in a live room or on a work, and the gifts given on a work. */
public class GoodsStoreController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        switch (method) {
            case "getGifts": {
                JsonObject out = StubServer.ok();
                out.add("gifts", req.store.giftsOfType(req.integer("goodsType", 1)));
                return out;
            }
            case "getGoods": {
                // GoodsResponseModel: one goods of any type by its code.
                JsonObject goods = LiveRooms.goods(req.store, req.required("code"));
                if (goods == null) throw new StubError(1004, "no such goods");
                JsonObject out = StubServer.ok();
                out.add("data", goods.deepCopy());
                return out;
            }
            case "buy": {
                // In a live room (liveId): a gift to the host or, with ssid, a song request (SendGiftResponseModel).
                String liveId = req.str("liveId", "");
                Store.Account a = req.account();
                JsonObject goods = LiveRooms.goods(req.store, req.required("goodsCode"));
                if (goods == null) throw new StubError(1004, "no such goods");
                // On a work (wid): a gift to its author.
                if (liveId.isEmpty()) {
                    JsonObject out = CommerceState.of(req.store).buyOnWork(a, goods, req.integer("count", 1), req.required("wid"));
                    WorkState.of(req.store).recordGift(a, req.required("wid"), req.required("goodsCode"), req.integer("count", 1),
                            Long.parseLong(req.str("moment", "0")));
                    return out;
                }
                LiveRooms rooms = LiveRooms.of(req.store);
                return rooms.buy(rooms.live(liveId), a, goods, req.integer("count", 1), req.str("ssid"), req.str("content"));
            }
            case "getRecord": {
                // ListResponseModel: the gifts given on a work between two playback moments (ms).
                String wid = req.required("wid");
                Catalog.of(req.store).work(wid);
                JsonObject out = StubServer.ok();
                out.add("page", Catalog.slice(WorkState.of(req.store).giftRecords(wid, Long.parseLong(req.str("start", "0")),
                        Long.parseLong(req.str("end", String.valueOf(Long.MAX_VALUE))), req.integer("limit", 100)), 0, Integer.MAX_VALUE));
                return out;
            }
            default:
                return null;
        }
    }
}
