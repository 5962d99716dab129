package com.belnonia.changka.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * WithdrawCash: cash out tickets to a bound WeChat (accountType 1) or Alipay (0) account, the history,
 * binding an account after an SMS code, and the ticket summary (QueryCashOutInfoResponseModel).
 */
public class WithdrawCashController implements Controller {
    @Override
    public JsonObject handle(String method, Req req) {
        CommerceState c = CommerceState.of(req.store);
        switch (method) {
            case "withdrawcashinfoqry": {
                CommerceState.Wallet w = c.wallet(req.account().uid());
                JsonObject out = StubServer.ok();
                out.addProperty("ticketTotal", w.ticketTotal);
                out.addProperty("ticketWithdrawCount", w.ticketWithdrawCount);
                out.addProperty("ticketToMoneyRate", c.ticketToMoneyRate);
                out.addProperty("bindAlipayed", !w.alipayAccount.isEmpty());
                out.addProperty("bindWechated", !w.wechatAccount.isEmpty());
                return out;
            }
            case "withdraw": {
                CommerceState.Wallet w = c.wallet(req.account().uid());
                int ticket = req.integer("ticket", 0);
                int type = req.integer("accountType", -1);
                if (ticket <= 0) throw new StubError(500, "ticket must be positive");
                if (type != 0 && type != 1) throw new StubError(500, "unknown accountType " + type);
                if ((type == 1 ? w.wechatAccount : w.alipayAccount).isEmpty()) throw new StubError(1009, "no account bound for this type");
                if (ticket > w.ticketTotal - w.ticketWithdrawCount) throw new StubError(1005, "not enough tickets");
                w.ticketWithdrawCount += ticket;
                long now = System.currentTimeMillis();
                JsonObject h = new JsonObject();
                h.addProperty("ticket", ticket);
                h.addProperty("amount", c.ticketToMoneyRate.multiply(BigDecimal.valueOf(ticket)));
                h.addProperty("status", 1);   // 1 processing, 2 paid out
                h.addProperty("accountType", type);
                h.addProperty("remark", "");
                h.addProperty("successTime", 0);
                h.addProperty("createTime", now);
                w.withdrawals.add(0, h);
                JsonObject out = StubServer.ok();
                out.addProperty("ticketRemain", w.ticketTotal - w.ticketWithdrawCount);
                return out;
            }
            case "withdrawList": {
                CommerceState.Wallet w = c.wallet(req.account().uid());
                BigDecimal all = BigDecimal.ZERO;
                for (JsonObject h : w.withdrawals) all = all.add(h.get("amount").getAsBigDecimal());
                JsonObject page = CommerceState.page(w.withdrawals, req.integer("start", 0), req.integer("limit", 10));
                if (req.str("queryPoint") != null) page.addProperty("queryPoint", Long.parseLong(req.str("queryPoint")));
                JsonObject out = StubServer.ok();
                out.add("page", page);
                out.addProperty("allAmount", all);
                return out;
            }
            case "bindAccount": {
                Store.Account a = req.account();
                // Without a phone in the call the code goes to the user's bound phone.
                String phone = req.str("phone", a.user.get("phone").getAsString());
                if (phone.isEmpty()) throw new StubError(1002, "no phone");
                if (!req.store.checkVcode(phone, req.str("verifyCode"))) throw new StubError(1001, "wrong verification code");
                String account = req.required("account");
                CommerceState.Wallet w = c.wallet(a.uid());
                switch (req.integer("accountType", -1)) {
                    case 1: w.wechatAccount = account; break;
                    case 0: w.alipayAccount = account; break;
                    default: throw new StubError(500, "unknown accountType " + req.str("accountType"));
                }
                return StubServer.ok();
            }
            default:
                return null;
        }
    }
}
