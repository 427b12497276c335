/*
 * Holds a status string and a Data object that groups a list of App entries with one
 * UserBlanceBean, all through public fields without accessors.
 */
package com.torleren.weijifen.apply.entity;

import java.util.List;

public class PayForBean {

    /**
     * An inner, non-static class: creating one needs an enclosing instance, as in payFor.new
     * Data().
     */
    public class UserBlanceBean {
        public String balance;
        public String name;
        public int userId;
        public String pay_password;
    }

    public class App {
        public String app_uuid;
        public String appid;
        public String desc;
        public String dev_id;
        public String id;
        public String logo_url;
        public double money;
        public String name;
        public double paid_money;
    }

    public class Data {
        public List<App> applications;
        public UserBlanceBean userBlanceBean;
    }

    public Data data;
    public String status;
}
