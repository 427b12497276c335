/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the calls of friend requests, providers, groups, notifications, app bills.
 *
 * Friend requests: addfriend.do keeps a request from one user to another until the other answers it with
 * userInvitation.do; agreed, the two become friends both ways (Store.User.friends, which the friend-list
 * calls of CoreApi read).
 * Providers: the apps of Store; a user adds one by binding an account there (Store.User.apps). What a user
 * owes a bound app is its annual fee (the one getAppDetail.do shows) less what the user paid it
 * (Store.User.appPaid, which PayApi's orderPayment.do raises).
 * Groups ("喝水群"): an owner, members, and the messages waiting for an answer: an invitation (user ==
 * receive: the invited user answers) or an application (receive = the owner, user = who asks to join).
 * A group is named by its owner's name (group_username) and its own name, as the app looks it up.
 * The group calls answer {"code":"2000","msg":...} on success, another code with the reason in msg otherwise.
 */
package lvscore;

import static lvscore.LvScoreServer.fail;
import static lvscore.LvScoreServer.map;
import static lvscore.LvScoreServer.ok;
import static lvscore.LvScoreServer.on;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ApplyApi {

    /** Rows per page of the paged user and app lists. */
    static final int PAGE_SIZE = 10;

    /** A friend request waiting for the answer of the user it asks. */
    public static final class FriendRequest {
        public final String id;
        public final String from;
        public final String to;
        public String info;

        FriendRequest(String id, String from, String to, String info) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.info = info;
        }
    }

    /** A group: its owner and the ids of its other members. */
    public static final class Group {
        public final int id;
        public final String name;
        public String bulletin;
        public int payable;
        public final Store.User owner;
        public final long time = System.currentTimeMillis();
        public final Set<String> members = new LinkedHashSet<>();

        Group(int id, String name, Store.User owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
        }
    }

    /** A group message waiting for an answer: an invitation (user == receive) or an application. */
    public static final class GroupMessage {
        public final Group group;
        public final String user;
        public final String receive;

        GroupMessage(Group group, String user, String receive) {
            this.group = group;
            this.user = user;
            this.receive = receive;
        }
    }

    /** Pending friend requests by id. */
    public static final Map<String, FriendRequest> REQUESTS = new LinkedHashMap<>();
    public static final Map<Integer, Group> GROUPS = new LinkedHashMap<>();
    public static final List<GroupMessage> MESSAGES = new ArrayList<>();
    private static int nextRequest = 1;
    private static int nextGroup = 1;

    private ApplyApi() {
    }

    static void register() {
        Store s = Store.get();

        // users: all of them (getUsers.do) or those whose name or phone number holds the condition
        on("getUsers.do", r -> users(r, ""));
        on("queryuserPaged.do", r -> users(r, r.get("condition", "")));
        on("addfriend.do", r -> {
            Store.User u = s.user(r.get("userid"));
            Store.User f = s.user(r.get("adduserid"));
            if (u == null || f == null) {
                return refused("用户不存在");
            }
            if (u == f) {
                return refused("不能添加自己为好友");
            }
            if (u.friends.contains(f.id)) {
                return refused("你们已经是好友了");
            }
            FriendRequest req = request(u.id, f.id);
            if (req == null) {
                req = new FriendRequest(String.valueOf(nextRequest++), u.id, f.id, "");
                REQUESTS.put(req.id, req);
            }
            req.info = r.get("request_info", "我是" + u.name);
            return done("好友请求已发送");
        });
        on("selectFriendInfo.do", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (FriendRequest req : REQUESTS.values()) {
                Store.User from = s.user(req.from);
                if (req.to.equals(r.get("userid")) && from != null) {
                    rows.add(map("id", req.id, "user_name", from.name, "request_info", req.info));
                }
            }
            return map("code", "2000", "msg", "查询成功", "friendInfo", rows);
        });
        on("selectInfoOne.do", r -> {
            FriendRequest req = REQUESTS.get(r.get("id", ""));
            Store.User from = req == null ? null : s.user(req.from);
            if (from == null) {
                return map("code", "4004", "msg", "好友请求不存在", "friendInfo", new ArrayList<>());
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(map("id", req.id, "user_id", from.id, "user_name", from.name, "added_user_id", req.to,
                    "tel_num", from.phone, "request_info", req.info));
            return map("code", "2000", "msg", "查询成功", "friendInfo", rows);
        });
        // the asked user (user_id) answers the request of added_user_id: OK makes them friends, NO refuses it
        on("userInvitation.do", r -> {
            FriendRequest req = request(r.get("added_user_id"), r.get("user_id"));
            Store.User a = s.user(r.get("user_id"));
            Store.User b = s.user(r.get("added_user_id"));
            if (req == null || a == null || b == null) {
                return refused("好友请求不存在");
            }
            REQUESTS.remove(req.id);
            if (!"OK".equals(r.get("status"))) {
                return done("已拒绝" + b.name + "的好友请求");
            }
            a.friends.add(b.id);
            b.friends.add(a.id);
            FriendRequest back = request(a.id, b.id);
            if (back != null) {
                REQUESTS.remove(back.id);
            }
            return done("已添加" + b.name + "为好友");
        });

        // providers: all of them, or those whose name or description holds keyWord; status 1 = added by the user
        on("getApplicationsPaged.do", r -> {
            List<Map<String, Object>> rows = apps(r.user(), "");
            int page = Math.max(1, r.getInt("currentPage", 1));
            return ok(map("list", page(rows, page), "pageNo", page, "pageSize", PAGE_SIZE, "totalCount", rows.size()));
        });
        on("searchApplicationPaged.do", r -> {
            List<Map<String, Object>> rows = page(apps(r.user(), r.get("keyWord", "")), Math.max(1, r.getInt("currentPage", 1)));
            return ok(map("list", rows, "applications", rows));
        });
        on("getUserApplictions.do", r -> {
            Store.User u = r.user();
            if (u == null) {
                return fail("用户不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : apps(u, "")) {
                if (u.apps.containsKey(row.get("id"))) {
                    rows.add(row);
                }
            }
            return ok(map("applications", rows));
        });
        // binds the user's account (app_uuid) at the provider
        on("addApplication.do", r -> {
            Store.User u = r.user();
            Store.App app = s.apps.get(r.get("appId", ""));
            if (u == null) {
                return fail("用户不存在");
            }
            if (app == null) {
                return fail("内容商不存在");
            }
            if (r.get("app_uuid", "").isEmpty()) {
                return fail("请输入用户唯一标识");
            }
            u.apps.put(app.id, r.get("app_uuid"));
            return ok(map("list", apps(u, app.name)));
        });
        // the bound providers with what they are owed (money) and what the user paid them (paid_money)
        on("myAppGoodslist.do", r -> {
            Store.User u = r.user();
            if (u == null) {
                return fail("用户不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, String> e : u.apps.entrySet()) {
                Store.App app = s.apps.get(e.getKey());
                if (app != null) {
                    rows.add(map("id", app.id, "appid", app.id, "app_uuid", e.getValue(), "dev_id", app.developer.id,
                            "name", app.name, "desc", app.descr, "logo_url", Files.url("app_" + app.id + ".png"),
                            "money", fee(app), "paid_money", u.appPaid.getOrDefault(app.id, 0.0)));
                }
            }
            return ok(map("applications", rows, "userBlanceBean", map("balance", String.format("%.2f", u.balance),
                    "name", u.name, "userId", Integer.parseInt(u.id))));
        });

        // groups
        on("registGroup.do", r -> {
            Store.User owner = s.user(r.get("group_user_id"));
            int payable = r.getInt("group_payable", -1);
            if (owner == null) {
                return refused("用户不存在");
            }
            if (r.get("group_name", "").isEmpty() || payable < 0) {
                return refused("群信息不正确");
            }
            Group g = addGroup(owner, r.get("group_name"));
            g.bulletin = r.get("group_bulletin", "");
            g.payable = payable;
            // the friends picked on the new-group screen are its first members
            for (String id : r.get("userids", "").split(",")) {
                if (s.user(id) != null && !id.equals(owner.id)) {
                    g.members.add(id);
                }
            }
            return map("code", "2000", "msg", "建群成功", "group", row(g));
        });
        // search (group_username empty: the name holds group_name) or one group (its owner's name and its name)
        on("selectGroupByUsername.do", r -> {
            String owner = r.get("group_username", "");
            String name = r.get("group_name", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> members = new ArrayList<>();
            for (Group g : GROUPS.values()) {
                if (owner.isEmpty() ? g.name.contains(name) : g.owner.name.equals(owner) && g.name.equals(name)) {
                    rows.add(row(g));
                    if (!owner.isEmpty()) {
                        for (String id : g.members) {
                            Store.User m = s.user(id);
                            members.add(map("id", m.id, "name", m.name, "image_url", m.imageUrl));
                        }
                        break;
                    }
                }
            }
            return map("code", "2000", "msg", "查询成功", "group", rows, "groupUser", members);
        });
        on("selectGroupUsers.do", r -> {
            Group g = group(r.get("group_id"));
            if (g == null) {
                return refused("群不存在");
            }
            List<Map<String, Object>> owner = new ArrayList<>();
            owner.add(member(g.owner));
            List<Map<String, Object>> members = new ArrayList<>();
            for (String id : g.members) {
                members.add(member(s.user(id)));
            }
            return map("code", "2000", "msg", "查询成功", "group1", owner, "group", members);
        });
        // the groups the user owns (group) and those the user joined (groupOne)
        on("selectUserGroup.do", r -> {
            List<Map<String, Object>> own = new ArrayList<>();
            List<Map<String, Object>> joined = new ArrayList<>();
            for (Group g : GROUPS.values()) {
                if (g.owner.id.equals(r.get("user_id"))) {
                    own.add(row(g));
                } else if (g.members.contains(r.get("user_id"))) {
                    joined.add(row(g));
                }
            }
            return map("code", "2000", "msg", "查询成功", "group", own, "groupOne", joined);
        });
        // a member invites friends (userids) to the group; each one finds the invitation among the notifications
        on("getuserifon.do", r -> {
            Group g = group(r.get("group_id"));
            if (g == null) {
                return refused("群不存在");
            }
            int sent = 0;
            for (String id : r.get("userids", "").split(",")) {
                if (s.user(id) != null && !id.equals(g.owner.id) && !g.members.contains(id)) {
                    if (message(g, id, id) == null) {
                        MESSAGES.add(new GroupMessage(g, id, id));
                    }
                    sent++;
                }
            }
            return sent == 0 ? refused("请选择要邀请的好友") : done("已邀请" + sent + "位好友入群");
        });
        // with status OK the user accepts an invitation; without it the user asks the owner to join
        on("userSubGroup.do", r -> {
            Group g = group(r.get("group_id"));
            Store.User u = s.user(r.get("user_id"));
            if (g == null || u == null) {
                return refused("群不存在");
            }
            if (u == g.owner || g.members.contains(u.id)) {
                return refused("你已在该群中");
            }
            if ("OK".equals(r.get("status"))) {
                if (message(g, u.id, u.id) == null) {
                    return refused("没有该群的邀请");
                }
                join(g, u.id);
                return done("你已加入" + g.name);
            }
            if (message(g, u.id, g.owner.id) == null) {
                MESSAGES.add(new GroupMessage(g, u.id, g.owner.id));
            }
            return done("申请已发送，请等待群主同意");
        });
        // the owner approves the application of user_id
        on("groupUserApply.do", r -> {
            Group g = group(r.get("group_id"));
            Store.User u = s.user(r.get("user_id"));
            if (g == null || u == null || message(g, u.id, g.owner.id) == null) {
                return refused("没有该入群申请");
            }
            join(g, u.id);
            return done("已同意" + u.name + "入群");
        });
        // the owner (group_user_id) removes members (user_id, one id or several split by commas)
        on("deleteUserAndGroupByIds.do", r -> {
            Group g = group(r.get("group_id"));
            if (g == null || !g.owner.id.equals(r.get("group_user_id"))) {
                return refused("只有群主可以移除群成员");
            }
            int removed = 0;
            for (String id : r.get("user_id", "").split(",")) {
                removed += g.members.remove(id) ? 1 : 0;
            }
            return removed == 0 ? refused("该用户不在群中") : done("已移除" + removed + "位群成员");
        });
        on("quitGroup.do", r -> {
            Group g = group(r.get("group_id"));
            if (g != null && g.owner.id.equals(r.get("user_id"))) {
                return refused("群主不能退出群，请解散群");
            }
            if (g == null || !g.members.remove(r.get("user_id"))) {
                return refused("你不在该群中");
            }
            return done("退出群成功");
        });
        on("dismissGroup.do", r -> {
            Group g = group(r.get("group_id"));
            if (g == null || !g.owner.id.equals(r.get("group_user_id"))) {
                return refused("只有群主可以解散群");
            }
            GROUPS.remove(g.id);
            MESSAGES.removeIf(m -> m.group == g);
            return done("解散群成功");
        });
        // invitations to the user and applications to the user's groups
        on("selectInfoAll.do", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (GroupMessage m : MESSAGES) {
                if (m.receive.equals(r.get("user_id"))) {
                    rows.add(map("group_id", String.valueOf(m.group.id), "group_name", m.group.name,
                            "group_username", m.group.owner.name, "group_user_id", m.group.owner.id,
                            "user_id", m.user, "receive", m.receive));
                }
            }
            return map("code", "2000", "msg", "查询成功", "group", rows);
        });
        // the group's QR code, read back by resovleGroupCode.do
        on("groupQrcode.do", r -> {
            Group g = group(r.get("group_id"));
            if (g == null) {
                return map("errorcode", "4004", "codepath", "");
            }
            return map("errorcode", "2000", "codepath", Files.qr("group_" + g.id + ".png", "weijifen:group:" + g.id));
        });
        on("resovleGroupCode.do", r -> {
            String content = r.get("content", "");
            Group g = content.startsWith("weijifen:group:") ? group(content.substring(15)) : null;
            List<Map<String, Object>> rows = new ArrayList<>();
            if (g == null) {
                return map("code", "4004", "msg", "没有找到该群", "group", rows);
            }
            rows.add(row(g));
            return map("code", "2000", "msg", "查询成功", "group", rows);
        });
    }

    /** A group as registGroup.do makes it (for callers holding the Store lock). */
    public static Group addGroup(Store.User owner, String name, Store.User... members) {
        Group g = new Group(nextGroup++, name, owner);
        g.bulletin = name + "的公告";
        for (Store.User m : members) {
            g.members.add(m.id);
        }
        GROUPS.put(g.id, g);
        return g;
    }

    static Map<String, Object> done(String msg) {
        return map("code", "2000", "msg", msg);
    }

    static Map<String, Object> refused(String msg) {
        return map("code", "4000", "msg", msg);
    }

    /** One page of users other than the caller; status 1: a friend already, or asked already. */
    static Map<String, Object> users(LvScoreServer.Req r, String text) {
        Store.User me = r.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.User u : Store.get().users.values()) {
            if (u != me && (u.name.contains(text) || u.phone.contains(text))) {
                boolean added = me != null && (me.friends.contains(u.id) || request(me.id, u.id) != null);
                rows.add(map("friendid", u.id, "name", u.name, "image_url", u.imageUrl, "sign", u.sign,
                        "status", added ? 1 : 0));
            }
        }
        int page = Math.max(1, r.getInt("page", 1));
        int pages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return ok(map("list", page(rows, page), "pageInfo", map("pageSize", String.valueOf(PAGE_SIZE),
                "currentPage", String.valueOf(page), "totalPage", String.valueOf(pages),
                "totalRow", String.valueOf(rows.size()))));
    }

    /** The providers whose name or description holds the text, as the app's Application rows. */
    static List<Map<String, Object>> apps(Store.User u, String text) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.App app : Store.get().apps.values()) {
            if (app.name.contains(text) || app.descr.contains(text)) {
                boolean added = u != null && u.apps.containsKey(app.id);
                rows.add(map("id", app.id, "name", app.name, "descr", app.descr, "status", added ? 1 : 0,
                        "logoUrl", Files.url("app_" + app.id + ".png"), "dev_id", app.developer.id,
                        "app_uuid", added ? u.apps.get(app.id) : null));
            }
        }
        return rows;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> rows, int page) {
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** What a bound provider is owed: its annual fee. */
    static double fee(Store.App app) {
        String[] pkg = AdvertsApi.PACKAGES.get(app.id);
        return pkg == null ? 0 : Double.parseDouble(pkg[1]);
    }

    static FriendRequest request(String from, String to) {
        for (FriendRequest req : REQUESTS.values()) {
            if (req.from.equals(from) && req.to.equals(to)) {
                return req;
            }
        }
        return null;
    }

    static Group group(String id) {
        try {
            return GROUPS.get(Integer.valueOf(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static GroupMessage message(Group g, String user, String receive) {
        for (GroupMessage m : MESSAGES) {
            if (m.group == g && m.user.equals(user) && m.receive.equals(receive)) {
                return m;
            }
        }
        return null;
    }

    /** The user becomes a member; the group's messages about the user are answered. */
    static void join(Group g, String user) {
        g.members.add(user);
        MESSAGES.removeIf(m -> m.group == g && m.user.equals(user));
    }

    /** A group in the fields of the app's group beans (the owner's user fields included). */
    static Map<String, Object> row(Group g) {
        return map("group_id", g.id, "group_name", g.name, "group_bulletin", g.bulletin, "group_payable", g.payable,
                "group_time", g.time, "group_total_integral", 0, "consumption_integral", 0,
                "group_user_id", Integer.parseInt(g.owner.id), "group_username", g.owner.name,
                "userId", g.owner.id, "name", g.owner.name, "imageUrl", g.owner.imageUrl, "telNum", g.owner.phone,
                "sign", g.owner.sign);
    }

    static Map<String, Object> member(Store.User u) {
        return map("userId", u.id, "name", u.name, "imageUrl", u.imageUrl, "telNum", u.phone);
    }
}
