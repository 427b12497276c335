/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of balances, transfer history, bank cards, pay password, cash-out, recommendations.
 * Balances and records are the user's (Store.User); transfers between users are PayApi's. A cash-out (to the bank
 * card or to an Alipay account) lowers the balance and adds a record of money out (type 1), with the card or the
 * account in the app fields (recipient_type "bank"/"alipay"). The Alipay payout itself is not rebuilt: the call
 * answers from the state (user, pay password, balance) as the app reads it.
 */
package lvscore;

import static lvscore.LvScoreServer.fail;
import static lvscore.LvScoreServer.map;
import static lvscore.LvScoreServer.ok;
import static lvscore.LvScoreServer.on;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class IntegralApi {

    /** Records per page of transferListinfoAllPaged.do. */
    static final int PAGE_SIZE = 10;

    /** Friends recommended by recomendFrind.do: maps of recommendedFriendId (shared) and recommendFriendidId (told). */
    static final List<Map<String, Object>> RECOMMENDATIONS = new ArrayList<>();

    private static int nextCard = 1;

    private IntegralApi() {
    }

    static void register() {
        Store s = Store.get();
        on("getAccountBalance.do", r -> {
            Store.User u = r.user();
            if (u == null) {
                return fail("用户不存在");
            }
            // no credit line is granted: the total is the balance
            return ok(map("totalBalance", u.balance, "balance", u.balance, "totalIncome", u.income, "creditBalance", 0));
        });
        on("transferListinfoAllPaged.do", r -> {
            Store.User u = r.user();
            if (u == null) {
                return fail("用户不存在");
            }
            int page = Math.max(1, r.getInt("currentPage", 1));
            int total = u.records.size();
            int pages = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
            int from = Math.min(total, (page - 1) * PAGE_SIZE);
            List<Map<String, Object>> list = new ArrayList<>(u.records.subList(from, Math.min(total, from + PAGE_SIZE)));
            return ok(map("list", list, "pageNo", String.valueOf(page), "pageSize", String.valueOf(PAGE_SIZE),
                    "totalCount", String.valueOf(total), "totalPage", String.valueOf(pages),
                    "firstResult", String.valueOf(from), "firstPage", String.valueOf(page == 1),
                    "lastPage", String.valueOf(page >= pages), "nextPage", String.valueOf(Math.min(page + 1, pages))));
        });
        on("myBankInfo.do", r -> {
            Store.User u = r.user();
            if (u == null) {
                return fail("用户不存在");
            }
            return u.cards.isEmpty() ? fail("没有银行卡信息") : ok(map("list", u.cards));
        });
        on("addBankAccount.do", r -> {
            Store.User u = r.user();
            String number = r.get("bankAccount", "");
            if (u == null) {
                return fail("用户不存在");
            }
            if (r.get("bank", "").isEmpty() || r.get("accountName", "").isEmpty() || !number.matches("[0-9]{12,19}")) {
                return fail("银行卡信息不正确");
            }
            for (Map<String, Object> card : u.cards) {
                if (number.equals(card.get("accountNum"))) {
                    return fail("该银行卡已添加");
                }
            }
            u.cards.add(map("id", String.valueOf(nextCard++), "userId", u.id, "bankName", r.get("bank"),
                    "accountUserName", r.get("accountName"), "accountNum", number, "status", "1", "createTime", now()));
            return ok(map("code", 0, "message", "添加成功"));
        });
        on("bringMoneyToBank.do", r -> {
            Store.User u = r.user();
            double money = PayApi.amount(String.valueOf(r.get("money")));
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> card = null;
            for (Map<String, Object> c : u.cards) {
                if (c.get("id").equals(r.get("accountId"))) {
                    card = c;
                }
            }
            if (card == null) {
                return fail("银行卡不存在");
            }
            if (money <= 0) {
                return fail("提现金额不正确");
            }
            if (u.balance < money) {
                return fail("余额不足");
            }
            u.balance -= money;
            String orderId = s.nextOrderId();
            String number = (String) card.get("accountNum");
            cashOut(u, orderId, "bank", number, card.get("bankName") + "(" + number.substring(number.length() - 4) + ")",
                    "提现到银行卡", money);
            return ok(map("status", "1", "message", "提现成功", "cashToBank", map("id", orderId, "orderId", orderId,
                    "userId", u.id, "accountId", card.get("id"), "money", String.format("%.2f", money), "status", "1",
                    "note", "提现到银行卡", "createTime", now(), "updateTime", now(), "updateUserId", u.id)));
        });
        on("setPayPassword.do", r -> {
            Store.User u = r.user();
            String pay = r.get("payPassword", "");
            if (u == null) {
                return fail("用户不存在");
            }
            if (!pay.matches("[0-9]{6}")) {
                return fail("支付密码须为六位数字");
            }
            u.payPassword = pay;
            return ok(map("code", 0, "message", "设置支付密码成功"));
        });
        on("recomendFrind.do", r -> {
            Store.User shared = s.user(r.get("recommendedFriendId"));
            Store.User told = s.user(r.get("recommendFriendidId"));
            if (shared == null || told == null) {
                return fail("好友不存在");
            }
            if (shared == told) {
                return fail("不能把好友分享给他自己");
            }
            RECOMMENDATIONS.add(map("recommendedFriendId", shared.id, "recommendFriendidId", told.id, "createTime", now()));
            return ok(map("message", "分享好友成功"));
        });
        on("transtoaccount.do", r -> {
            Store.User u = r.user();
            double money = PayApi.amount(String.valueOf(r.get("amount")));
            String account = r.get("payeeAccount", "");
            if (u == null) {
                return fail("用户不存在");
            }
            if (u.payPassword == null) {
                return fail("请先设置支付密码");
            }
            if (!u.payPassword.equals(r.get("payPassWord"))) {
                return fail("支付密码错误");
            }
            if (account.isEmpty()) {
                return fail("请填写支付宝账号");
            }
            if (money <= 0) {
                return fail("提现金额不正确");
            }
            if (u.balance < money) {
                return fail("余额不足");
            }
            u.balance -= money;
            String orderId = s.nextOrderId();
            cashOut(u, orderId, "alipay", account, "支付宝(" + account + ")", "提现到支付宝", money);
            return ok(map("code", 0, "status", "1", "message", "提现成功", "orderId", orderId));
        });
    }

    /** Adds a record of money out (type 1) from the user to a card or account (its number in place of a user id). */
    private static void cashOut(Store.User u, String orderId, String kind, String number, String to, String how,
                                double money) {
        u.records.add(0, map("orderid", orderId, "type", 1, "status", 1, "recipient_type", kind, "transfer_type", how,
                "userId", u.id, "recipient_userid", number, "recipient_username", to, "username", u.name,
                "userimage", u.imageUrl, "appname", to, "appurl", null, "money", String.format("%.2f", money),
                "message", how, "create_time", now()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
