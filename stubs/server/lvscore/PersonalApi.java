/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of profile, head image, interests, feedback, account centre.
 * The profile is Store.User's own fields (name, phone, sex, sign, area, imageUrl) and its info map
 * for the rest, by the names updateUserInfo.do receives them; getUserInfo.do answers them in the
 * fields of the app's UserInfoBean.
 */
package lvscore;

import static lvscore.LvScoreServer.fail;
import static lvscore.LvScoreServer.map;
import static lvscore.LvScoreServer.ok;
import static lvscore.LvScoreServer.on;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PersonalApi {

    /** Profile fields kept in Store.User.info (the others have their own field). */
    static final String[] INFO = {"mail", "birth", "constellation", "education", "maritalStatus", "children", "house",
            "car", "monthlyIncome", "annualIncome", "hobby", "adCategory", "adKey"};

    /** What userFeedback.do received: userId, content, contactWay. */
    public static final List<Map<String, Object>> FEEDBACK = new ArrayList<>();

    /** WeChat recharge orders prepared by unifiedorder.do (never paid: no WeChat app answers). */
    static final Map<String, Map<String, Object>> WX_ORDERS = new LinkedHashMap<>();

    private static int uploads;

    private PersonalApi() {
    }

    static Map<String, Object> profile(Store.User u) {
        Map<String, Object> m = map("userId", u.id, "name", u.name, "telNum", u.phone, "sex", String.valueOf(u.sex),
                "sign", u.sign, "area", u.area, "imageUrl", u.imageUrl);
        for (String k : INFO) {
            Object v = u.info.get(k);
            m.put(k, v == null ? null : String.valueOf(v));
        }
        return m;
    }

    static void register() {
        Store s = Store.get();
        on("getUserInfo.do", r -> {
            Store.User u = r.user();
            return u == null ? fail("用户不存在") : ok(profile(u));
        });
        on("updateUserInfo.do", r -> {
            Store.User u = r.user();
            if (u == null) {
                return fail("用户不存在");
            }
            if (r.params.containsKey("sex")) {
                int sex = r.getInt("sex", -1);
                if (sex != 0 && sex != 1) {
                    return fail("性别取值错误");
                }
                u.sex = sex;
            }
            if (r.params.containsKey("sign")) {
                u.sign = r.get("sign");
            }
            if (r.params.containsKey("area")) {
                u.area = r.get("area");
            }
            for (String k : INFO) {
                if (r.params.containsKey(k)) {
                    u.info.put(k, r.get(k));
                }
            }
            return ok(profile(u));
        });
        // the head image: a multipart upload in the part userheadimg
        on("changeHead.do", r -> {
            Store.User u = r.user();
            byte[] img = r.files.get("userheadimg");
            if (u == null) {
                return fail("用户不存在");
            }
            if (img == null || img.length == 0) {
                return fail("没有收到头像图片");
            }
            String name = "head_" + u.id + "_" + (++uploads) + ".png";
            Files.put(name, img);
            u.imageUrl = Files.url(name);
            return ok(map("image_url", u.imageUrl));
        });
        on("userFeedback.do", r -> {
            if (r.get("content", "").trim().isEmpty() || r.get("contactWay", "").trim().isEmpty()) {
                return fail("反馈内容和联系方式不得为空");
            }
            FEEDBACK.add(map("userId", r.get("userId", ""), "content", r.get("content"), "contactWay", r.get("contactWay")));
            return ok(map("message", "反馈成功"));
        });
        on("changePayPassword.do", r -> {
            Store.User u = r.user();
            String old = r.get("payPassword_old", "");
            String now = r.get("payPassword_new", "");
            if (u == null) {
                return fail("用户不存在");
            }
            if (u.payPassword == null) {
                return fail("您还没有设置支付密码");
            }
            if (!u.payPassword.equals(old)) {
                return fail("原支付密码错误");
            }
            if (!now.matches("[0-9]{6}")) {
                return fail("支付密码为6位数字");
            }
            u.payPassword = now;
            return ok(map("message", "修改支付密码成功"));
        });
        on("deletefriend.do", r -> {
            Store.User u = r.user();
            Store.User f = s.user(r.get("deleteId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (f == null || !u.friends.contains(f.id)) {
                return fail("该用户不是您的好友");
            }
            u.friends.remove(f.id);
            f.friends.remove(u.id);
            return ok(map("message", "删除好友成功"));
        });
        // my QR code: the picture of "weijifen:user:<id>", as resovlecode.do reads it
        on("getcode.do", r -> {
            Store.User u = s.user(r.get("id"));
            if (u == null) {
                return map("errorcode", "1001", "codepath", "", "message", "用户不存在");
            }
            return map("errorcode", "2000", "codepath", Files.qr("qr_user_" + u.id + ".png", "weijifen:user:" + u.id));
        });
        // the card list screen's delete (it sends the user as "userid")
        on("deleteBankCard.do", r -> {
            Store.User u = s.user(r.get("userid", r.get("userId")));
            if (u == null) {
                return fail("用户不存在");
            }
            for (Iterator<Map<String, Object>> it = u.cards.iterator(); it.hasNext(); ) {
                if (String.valueOf(it.next().get("id")).equals(r.get("accountId"))) {
                    it.remove();
                    return ok(map("message", "删除成功"));
                }
            }
            return fail("没有该银行卡");
        });
        // WeChat recharge: prepares an order for the WeChat app; money moves only when WeChat pays, which never happens here
        on("unifiedorder.do", r -> {
            Store.User u = r.user();
            double fee;
            try {
                fee = Double.parseDouble(r.get("total_fee", ""));
            } catch (NumberFormatException e) {
                fee = 0;
            }
            if (u == null || fee <= 0) {
                return map("status", "error", "data", map("message", u == null ? "用户不存在" : "金额错误"));
            }
            String id = s.nextOrderId();
            WX_ORDERS.put(id, map("payer", u.id, "money", fee, "paid", false));
            return ok(map("appid", "wx_lvscore_stand_in", "partnerid", "1900000000", "prepayid", "prepay_" + id,
                    "noncestr", id, "timestamp", (int) (System.currentTimeMillis() / 1000), "packages", "Sign=WXPay",
                    "sign", Integer.toHexString(id.hashCode())));
        });
    }
}
