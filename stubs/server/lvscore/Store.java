/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): its state, kept in memory while it runs.
 * Users (phone, name, passwords, balance, friends, bank cards, records), the verification codes it
 * "sends" (it stands in for the SMS gateway: the code is kept and printed to its log), the app
 * version it offers and the home categories. Each area's calls keep the rest of their state beside
 * their own code. All calls run one at a time (LvScoreServer locks this object).
 */
package lvscore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class Store {

    private static final Store STORE = new Store();

    public static Store get() {
        return STORE;
    }

    /** A user of the service. */
    public static final class User {
        public final String id;
        public String phone;
        public String name;
        public String password;
        /** Six digits, or null while none is set. */
        public String payPassword;
        public double balance;
        public double income;
        public String sign = "";
        public int sex;
        public String imageUrl;
        public String area = "";
        /** Further profile fields, by the names the app sends them. */
        public final Map<String, Object> info = new LinkedHashMap<>();
        /** Ids of the user's friends (both ways). */
        public final Set<String> friends = new LinkedHashSet<>();
        /** Bank cards: maps of the fields the app sends and reads. */
        public final List<Map<String, Object>> cards = new ArrayList<>();
        /** Providers the user added: app id -> the user's account (app_uuid) there. */
        public final Map<String, String> apps = new LinkedHashMap<>();
        /** What the user has paid each provider: app id -> total. */
        public final Map<String, Double> appPaid = new HashMap<>();
        /** Transfer records, newest first, in the fields of the app's record list. */
        public final List<Map<String, Object>> records = new ArrayList<>();

        User(String id) {
            this.id = id;
            this.imageUrl = Files.url("head_" + id + ".png");
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** The last verification code sent to each phone number. */
    public final Map<String, String> codes = new HashMap<>();
    /** The version offered by getAppVersion.do. */
    public int versionCode = 4;
    public String versionName = "1.0.3";
    public String versionContent = "修复已知问题";
    /** Home categories: classifyId and name. */
    public final List<Map<String, Object>> menus = new ArrayList<>();

    /** A content provider (application) and the user account that its payments go to. */
    public static final class App {
        public final String id;
        public final String name;
        public final String descr;
        public final User developer;

        App(String id, String name, String descr, User developer) {
            this.id = id;
            this.name = name;
            this.descr = descr;
            this.developer = developer;
        }
    }

    public final Map<String, App> apps = new LinkedHashMap<>();
    /** Orders made by getOrderId.do: orderId -> their fields (payer, recipient_type, recipient_userid, money ...). */
    public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private int nextOrder = 1;

    private final Random random = new Random();
    private int nextId = 10001;

    private Store() {
        String[] names = {"推荐", "美食", "旅游", "数码"};
        for (int i = 0; i < names.length; i++) {
            menus.add(LvScoreServer.map("classifyId", String.valueOf(i + 1), "name", names[i]));
        }
        String[][] providers = {{"爱看视频", "影视会员与点播"}, {"快乐书城", "小说与有声书"}, {"乐玩游戏", "休闲游戏"}};
        for (int i = 0; i < providers.length; i++) {
            User dev = addUser("1990000000" + i, providers[i][0], "dev" + i);
            String id = String.valueOf(i + 1);
            apps.put(id, new App(id, providers[i][0], providers[i][1], dev));
        }
    }

    public String nextOrderId() {
        return String.format("WJF%08d", nextOrder++);
    }

    public User addUser(String phone, String name, String password) {
        User u = new User(String.valueOf(nextId++));
        u.phone = phone;
        u.name = name;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    public User user(String id) {
        return id == null ? null : users.get(id);
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** "Sends" a verification code: keeps it for the number and prints it to the log. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        LvScoreServer.log("SMS to " + phone + ": verification code " + code);
        return code;
    }

    public boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }
}
