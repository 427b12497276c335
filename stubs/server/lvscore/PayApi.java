/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): orders and payments. getOrderId.do makes
 * an order from the payer to a user ("user") or to a provider's account ("developer", with appId);
 * orderPayment.do pays it with the pay password: the amount leaves the payer's balance, reaches the
 * recipient's balance and income, and both get a transfer record. Refusals carry their reason in
 * data.status, where the app's payment screens read it.
 */
package lvscore;

import static lvscore.LvScoreServer.fail;
import static lvscore.LvScoreServer.map;
import static lvscore.LvScoreServer.ok;
import static lvscore.LvScoreServer.on;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class PayApi {

    private PayApi() {
    }

    static void register() {
        Store s = Store.get();
        on("getOrderId.do", r -> {
            Store.User payer = s.user(r.get("userId"));
            double money = amount(r.get("money"));
            if (payer == null) {
                return fail("用户不存在");
            }
            if (money <= 0) {
                return fail("转账金额不正确");
            }
            Store.User to;
            Store.App app = null;
            if ("developer".equals(r.get("recipient_type"))) {
                app = s.apps.get(r.get("appId"));
                if (app == null) {
                    return fail("内容商不存在");
                }
                to = app.developer;
            } else {
                to = s.user(r.get("recipient_userid"));
                if (to == null) {
                    return fail("收款人不存在");
                }
            }
            if (to == payer) {
                return fail("不能向自己转账");
            }
            String orderId = s.nextOrderId();
            s.orders.put(orderId, map("payer", payer.id, "to", to.id, "appId", app == null ? null : app.id,
                    "money", money, "message", r.get("message", ""), "paid", false));
            return ok(map("orderId", orderId, "recipient_name", app == null ? to.name : app.name, "message", "下单成功"));
        });
        on("checkPayPassword.do", r -> {
            Store.User u = s.user(r.get("userId"));
            boolean right = u != null && u.payPassword != null && u.payPassword.equals(r.get("payPassword"));
            return ok(map("status", right ? "1" : "0", "message", right ? "支付密码正确" : "支付密码不正确"));
        });
        on("orderPayment.do", r -> {
            Map<String, Object> order = s.orders.get(r.get("orderId"));
            Store.User payer = s.user(r.get("userId"));
            if (order == null || payer == null || !payer.id.equals(order.get("payer"))) {
                return refused("订单不存在");
            }
            if (Boolean.TRUE.equals(order.get("paid"))) {
                return refused("订单已支付");
            }
            if (payer.payPassword == null) {
                return refused("请先设置支付密码");
            }
            if (!payer.payPassword.equals(r.get("pay_password"))) {
                return refused("支付密码错误");
            }
            double money = (Double) order.get("money");
            if (payer.balance < money) {
                return refused("余额不足");
            }
            Store.User to = s.user((String) order.get("to"));
            Store.App app = order.get("appId") == null ? null : s.apps.get(order.get("appId"));
            payer.balance -= money;
            to.balance += money;
            to.income += money;
            if (app != null) {
                payer.appPaid.merge(app.id, money, Double::sum);
            }
            order.put("paid", true);
            String orderId = r.get("orderId");
            String message = (String) order.get("message");
            record(payer, 1, orderId, payer, to, app, money, message);
            record(to, 0, orderId, payer, to, app, money, message);
            return ok(map("status", "1", "orderId", orderId, "message", "支付成功"));
        });
    }

    /** Adds a transfer record to the owner's list: type 1 for money out, 0 for money in. */
    static void record(Store.User owner, int type, String orderId, Store.User from, Store.User to, Store.App app,
                       double money, String message) {
        Store.User other = type == 1 ? to : from;
        owner.records.add(0, map("orderid", orderId, "type", type, "status", 1,
                "recipient_type", app == null ? "user" : "developer", "transfer_type", app == null ? "好友转账" : "内容商支付",
                "userId", from.id, "recipient_userid", to.id, "recipient_username", to.name,
                "username", other.name, "userimage", other.imageUrl,
                "appname", app == null ? null : app.name, "appurl", app == null ? null : Files.url("app_" + app.id + ".png"),
                "money", String.format("%.2f", money), "message", message,
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    /** A refusal with its reason in data.status too, where the payment screens show it. */
    static Map<String, Object> refused(String reason) {
        Map<String, Object> m = fail(reason);
        m.put("data", map("status", reason, "message", reason));
        return m;
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
