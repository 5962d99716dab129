package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

/** GoodsStore: the gift catalogue of gifts.json (GiftListModel). */
public class GoodsStoreController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        if (!"getGifts".equals(method)) return null;
        JsonObject out = StubServer.ok();
        out.add("gifts", req.store.giftsOfType(req.integer("goodsType", 1)));
        return out;
    }
}
