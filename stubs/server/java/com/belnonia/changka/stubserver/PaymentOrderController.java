package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

/** paymentOrderController: a payment order for a room deposit (1), an MV upload (2) or diamonds (3). */
public class PaymentOrderController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        if (!"create".equals(method)) return null;
        CommerceState c = CommerceState.of(req.store);
        Store.Account a = req.account();
        CommerceState.Order o = new CommerceState.Order();
        o.uid = a.uid();
        o.type = req.integer("orderType", 0);
        o.count = 1;
        switch (o.type) {
            case CommerceState.ORDER_BOOKING: {
                JsonObject b = c.booking(a, req.required("bookingId"));
                if (b.get("status").getAsInt() != CommerceState.AWAITING_PAY) throw new StubError(1006, "the booking is not awaiting payment");
                o.ref = b.get("bookingId").getAsString();
                o.amount = new BigDecimal(b.get("boxDeposit").getAsString());
                o.orderNo = c.newId("PO");
                b.addProperty("orderNo", o.orderNo);
                break;
            }
            case CommerceState.ORDER_MV: {
                JsonObject w = c.iwork(a, req.required("iworkId"));
                if (w.get("isPaid").isJsonNull() || w.get("isPaid").getAsBoolean()) throw new StubError(1006, "the MV needs no payment");
                o.ref = w.get("iwid").getAsString();
                o.amount = c.store(w.get("storeId").getAsString()).get("mvPrice").getAsBigDecimal();
                o.orderNo = c.newId("PO");
                w.addProperty("orderNo", o.orderNo);
                break;
            }
            case CommerceState.ORDER_DIAMONDS: {
                JsonObject goods = null;
                for (com.google.gson.JsonElement e : req.store.giftsOfType(3)) {
                    if (e.getAsJsonObject().get("code").getAsString().equals(req.required("goodsCode"))) goods = e.getAsJsonObject();
                }
                if (goods == null) throw new StubError(1004, "no such diamond package: " + req.str("goodsCode"));
                o.ref = goods.get("code").getAsString();
                o.count = Math.max(1, req.integer("count", 1));
                o.amount = goods.get("payAmount").getAsBigDecimal().multiply(BigDecimal.valueOf(o.count));
                o.orderNo = c.newId("PO");
                break;
            }
            default:
                throw new StubError(500, "unknown orderType " + o.type);
        }
        c.orders.put(o.orderNo, o);
        JsonObject out = StubServer.ok();
        out.addProperty("orderNo", o.orderNo);
        return out;
    }
}
