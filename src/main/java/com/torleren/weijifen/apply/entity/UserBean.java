/*
 * Models a friend-list response: a status string and a Data holder with the user's applications
 * and a list of Friend entries. Data is a non-static inner class, so it needs an enclosing
 * UserBean instance, while Friend is static and Serializable and can stand alone.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;
import java.util.List;

//好友列表模型类
public class UserBean implements Serializable {

    public String status;
    public Data data;

    public class Data {
        public List<AppsBean.Application> applications;
        public List<Friend> friendsList;

    }

    public static class Friend implements Serializable {
        /**
         * area : null
         * friendid : 1033
         * hobby : null
         * sex : null
         * sign : kjh
         */

        public String area;
        public String friendid;
        public String image_url;
        public String name;
        /**
         * sortLetters has no key in the sample response, so it stays null until set through its
         * setter or the public field.
         */
        public String sortLetters;
        public int sex;
        public String sign;

        public String getName() {
            return name;
        }

        public String getFriendid() {
            return friendid;
        }

        public void setName(String name) {
            this.name = name;
        }



        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

    }
}
