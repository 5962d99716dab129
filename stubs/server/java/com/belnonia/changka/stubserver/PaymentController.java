package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

/**
 * paymentController: what the app hands to the payment SDK for an unpaid order (ResponsePaymentInfoModel):
 * WeChat Pay's parameters (payPlatform 1) or Alipay's order string (2), signed with this stand-in's key.
 */
public class PaymentController implements Controller {
    private static final String MERCHANT_KEY = "stub-merchant-key";

    @Override
    public JsonObject handle(String method, Req req) {
        if (!"getPayInfo".equals(method)) return null;
        CommerceState c = CommerceState.of(req.store);
        CommerceState.Order o = c.unpaidOrder(req.account(), req.required("orderNo"));
        String amount = o.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        JsonObject out = StubServer.ok();
        JsonObject wx = new JsonObject();
        String ali = "";
        switch (req.integer("payPlatform", 0)) {
            case 1: {
                Map<String, String> p = new TreeMap<>();
                p.put("appid", "wx-stub-app");
                p.put("partnerid", "stub-partner");
                // Built from the order number in this stub; WeChat Pay gives the prepayid from its
                // unified-order call.
                p.put("prepayid", "wx" + o.orderNo);
                p.put("package", "Sign=WXPay");
                p.put("noncestr", CommerceState.md5(o.orderNo + System.nanoTime()).substring(0, 16));
                p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder s = new StringBuilder();
                for (Map.Entry<String, String> e : p.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
                p.put("sign", CommerceState.md5(s + "key=" + MERCHANT_KEY).toUpperCase());
                for (Map.Entry<String, String> e : p.entrySet()) wx.addProperty(e.getKey(), e.getValue());
                break;
            }
            case 2: {
                String order = "app_id=stub-alipay-app&method=alipay.trade.app.pay&out_trade_no=" + o.orderNo
                        + "&total_amount=" + amount + "&subject=order" + o.type;
                // Alipay signs with RSA or RSA2 and adds sign_type; this stub appends an MD5 of
                // string and key.
                ali = order + "&sign=" + CommerceState.md5(order + MERCHANT_KEY);
                break;
            }
            default:
                throw new StubError(500, "unknown payPlatform " + req.str("payPlatform"));
        }
        out.add("wxpayParameters", wx);
        out.addProperty("alipayParameters", ali);
        return out;
    }
}
