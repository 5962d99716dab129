package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** bookingController: book a KTV room (ResponseAddBookingModel), my bookings, one booking, cancel. */
public class BookingController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        CommerceState c = CommerceState.of(req.store);
        switch (method) {
            case "booking": {
                Store.Account a = req.account();
                JsonObject box = c.boxes.get(req.required("storeBoxId"));
                if (box == null) throw new StubError(1004, "no such room: " + req.str("storeBoxId"));
                String mobile = req.required("mobile");
                if (!mobile.matches("1\\d{10}")) throw new StubError(1002, "invalid phone number");
                long start = CommerceState.parseTime("startTime", req.required("startTime"));
                long end = CommerceState.parseTime("endTime", req.required("endTime"));
                if (end <= start) throw new StubError(1008, "the end must be after the start");
                JsonObject store = c.store(box.get("storeId").getAsString());
                BigDecimal deposit = box.get("deposit").getAsBigDecimal();
                boolean needPay = deposit.signum() > 0;
                JsonObject b = new JsonObject();
                String id = c.newId("BK");
                b.addProperty("bookingId", id);
                b.add("storeId", store.get("storeId"));
                b.addProperty("bookingCode", "");
                b.add("bookingCid", store.get("storeId"));
                b.addProperty("orderNo", "");
                b.addProperty("uid", a.uid());
                b.add("storeName", store.get("name"));
                b.add("storeAddr", store.get("address"));
                b.addProperty("storeCoverUrl", "{base}files/stores/" + store.get("storeId").getAsString() + ".jpg");
                b.add("boxName", box.get("name"));
                b.addProperty("mobile", mobile);
                b.addProperty("contactor", req.required("contactor"));
                b.addProperty("gender", req.integer("gender", 0));
                b.addProperty("customerCount", req.integer("customerCount", 1));
                b.addProperty("remark", req.str("remark", ""));
                b.addProperty("boxDeposit", deposit.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                b.addProperty("status", needPay ? CommerceState.AWAITING_PAY : CommerceState.BOOKED);
                b.addProperty("startTime", start);
                b.addProperty("endTime", end);
                b.addProperty("createTime", System.currentTimeMillis());
                if (!needPay) b.addProperty("bookingCode", CommerceState.bookingCode(b));
                c.bookings.put(id, b);
                JsonObject out = StubServer.ok();
                out.addProperty("bookingId", id);
                out.addProperty("needPay", needPay);
                return out;
            }
            case "queryList": {
                Store.Account a = req.account();
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject b : c.bookings.values()) if (b.get("uid").getAsString().equals(a.uid())) mine.add(0, b);
                JsonObject out = StubServer.ok();
                out.add("page", CommerceState.page(mine, req.integer("start", 0), req.integer("limit", 10)));
                return out;
            }
            case "query": {
                JsonObject out = StubServer.ok();
                out.add("booking", c.booking(req.account(), req.required("bookingId")).deepCopy());
                return out;
            }
            case "cancel": {
                JsonObject b = c.booking(req.account(), req.required("bookingId"));
                int status = b.get("status").getAsInt();
                if (status != CommerceState.AWAITING_PAY && status != CommerceState.BOOKED) {
                    throw new StubError(1008, "the booking can no longer be cancelled");
                }
                b.addProperty("status", CommerceState.CANCELLED);
                return StubServer.ok();
            }
            default:
                return null;
        }
    }
}
