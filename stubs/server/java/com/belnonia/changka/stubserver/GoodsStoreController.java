package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** GoodsStore: the gift catalogue of gifts.json (GiftListModel), one goods, and buying in a live room or on a work. */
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
                if (liveId.isEmpty()) return CommerceState.of(req.store).buyOnWork(a, goods, req.integer("count", 1), req.required("wid"));
                LiveRooms rooms = LiveRooms.of(req.store);
                return rooms.buy(rooms.live(liveId), a, goods, req.integer("count", 1), req.str("ssid"), req.str("content"));
            }
            default:
                return null;
        }
    }
}
