/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of start, login, register,
 * passwords and the friend list, answered from Store.
 */
package lvscore;

import static lvscore.LvScoreServer.fail;
import static lvscore.LvScoreServer.map;
import static lvscore.LvScoreServer.ok;
import static lvscore.LvScoreServer.on;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CoreApi {

    private CoreApi() {
    }

    static Map<String, Object> login(Store.User u) {
        return map("userId", u.id, "name", u.name, "telNum", u.phone, "phone", u.phone, "image_url", u.imageUrl);
    }

    static Map<String, Object> friend(Store.User f) {
        return map("friendid", f.id, "name", f.name, "image_url", f.imageUrl, "area", f.area, "sign", f.sign,
                "sex", f.sex, "telNum", f.phone);
    }

    static void register() {
        Store s = Store.get();
        on("getAppVersion.do", r -> ok(map("versionName", s.versionName, "versionCode", s.versionCode,
                "content", s.versionContent, "downloadUrl", Files.url("weijifen.apk"))));
        on("getMeun.do", r -> ok(map("appMenus", s.menus)));

        // type 0: a number to register or to bind (must be free); type 1: a registered number
        on("user_getverificationcode.do", r -> {
            String phone = r.get("telNum", "");
            boolean known = s.userByPhone(phone) != null;
            if ("0".equals(r.get("type")) && known) {
                return fail("该手机号已注册");
            }
            if ("1".equals(r.get("type")) && !known) {
                return fail("该手机号未注册");
            }
            s.sendCode(phone);
            return ok(map("message", "验证码发送成功"));
        });
        on("user_checkVerificationCode.do", r -> s.checkCode(r.get("telNum"), r.get("verCode"))
                ? ok(map("message", "验证成功")) : fail("验证码错误"));
        on("user_register.do", r -> {
            String phone = r.get("telNum", "");
            if (phone.isEmpty() || r.get("password", "").isEmpty()) {
                return fail("手机号和密码不得为空");
            }
            if (s.userByPhone(phone) != null) {
                return fail("该手机号已注册");
            }
            return ok(login(s.addUser(phone, r.get("name", phone), r.get("password"))));
        });
        on("user_login.do", r -> {
            Store.User u = s.userByPhone(r.get("telNum"));
            if (u == null || !u.password.equals(r.get("password"))) {
                return fail("账号或密码错误");
            }
            return ok(login(u));
        });
        on("setPhone.do", r -> {
            Store.User u = s.user(r.get("userId"));
            String phone = r.get("telNum", "");
            if (u == null) {
                return fail("用户不存在");
            }
            if (!s.checkCode(phone, r.get("verCode"))) {
                return fail("验证码错误");
            }
            if (s.userByPhone(phone) != null) {
                return fail("该手机号已注册");
            }
            u.phone = phone;
            return ok(map("message", "手机号码修改成功"));
        });
        on("setUserLoginPassword.do", r -> {
            Store.User u = s.userByPhone(r.get("telNum"));
            if (u == null) {
                return fail("该手机号未注册");
            }
            if (r.get("password", "").length() < 6) {
                return fail("密码至少6位");
            }
            u.password = r.get("password");
            return ok(map("message", "重置密码成功"));
        });
        on("setUserLoginPasswordNoCaptcha.do", r -> {
            Store.User u = s.user(r.get("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (!u.password.equals(r.get("loginPassword_old"))) {
                return fail("原密码错误");
            }
            u.password = r.get("loginPassword_new");
            return ok(map("message", "修改密码成功"));
        });

        on("friendsListManager.do", r -> {
            Store.User u = r.user();
            return u == null ? fail("用户不存在") : ok(map("friendsList", friends(u, "")));
        });
        on("findmyfriend.do", r -> {
            Store.User u = r.user();
            return u == null ? fail("用户不存在") : ok(map("friendsList", friends(u, r.get("condition", ""))));
        });
        on("ishaveBank.do", r -> {
            Store.User u = r.user();
            return u == null ? fail("用户不存在") : ok(map("status", u.cards.isEmpty() ? 0 : 1));
        });
        on("ishavePayPassword.do", r -> {
            Store.User u = r.user();
            return u == null ? fail("用户不存在") : ok(map("status", u.payPassword == null ? 0 : 1));
        });
    }

    /** The user's friends whose name or phone number holds the text. */
    static List<Map<String, Object>> friends(Store.User u, String text) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : u.friends) {
            Store.User f = Store.get().user(id);
            if (f != null && (f.name.contains(text) || f.phone.contains(text))) {
                list.add(friend(f));
            }
        }
        return list;
    }
}
