/*
 * Result holder for the group message list: a status code plus GroupBean entries. Each entry names
 * a group, its owner, the sender and the receiver. NewFriendAdapter compares user_id with receive
 * to choose between invitation and join-request text.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 群消息（入群邀请、入群申请）列表的返回结果
 */
public class GroupMsgBean implements Serializable {

    private String code;
    private List<GroupBean> group;

    public String getCode() {
        return code;
    }

    /**
     * Null if the field was never filled.
     */
    public List<GroupBean> getGroup() {
        return group;
    }

    /**
     * 一条群消息；user_id 与 receive 相同时为别人邀请我入群，否则为别人申请加入我的群。
     * 以 Serializable 放入 Intent，传给群详情界面
     */
    public static class GroupBean implements Serializable {

        private String group_id;
        private String group_name;
        private String group_username;
        private String group_user_id;
        private String user_id;
        private String receive;

        public String getGroup_id() {
            return group_id;
        }

        /**
         * Setters exist only for the group fields; user_id and receive have getters only and can't
         * be changed after parsing.
         */
        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_username() {
            return group_username;
        }

        public void setGroup_username(String group_username) {
            this.group_username = group_username;
        }

        public String getGroup_user_id() {
            return group_user_id;
        }

        public void setGroup_user_id(String group_user_id) {
            this.group_user_id = group_user_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getReceive() {
            return receive;
        }
    }
}
