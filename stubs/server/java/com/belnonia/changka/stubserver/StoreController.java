package com.belnonia.changka.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** storeController: KTV stores near a point or by name (PageResponseModel of StoreModel) and a store's rooms. */
public class StoreController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        CommerceState c = CommerceState.of(req.store);
        switch (method) {
            case "queryStore": {
                req.account();
                String input = req.str("input", "").trim().toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject s : c.stores.values()) {
                    if (input.isEmpty() || s.get("name").getAsString().toLowerCase().contains(input)) {
                        found.add(c.storeModel(s, req.str("longitude"), req.str("latitude")));
                    }
                }
                // Nearest first.
                Collections.sort(found, (a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
                JsonObject out = StubServer.ok();
                out.add("page", CommerceState.page(found, req.integer("start", 0), req.integer("limit", 10)));
                return out;
            }
            case "queryBox": {
                req.account();
                JsonArray boxes = new JsonArray();
                for (JsonElement b : c.store(req.required("storeId")).getAsJsonArray("boxes")) boxes.add(b.deepCopy());
                JsonObject out = StubServer.ok();
                out.add("storeBoxes", boxes);
                return out;
            }
            default:
                return null;
        }
    }
}
