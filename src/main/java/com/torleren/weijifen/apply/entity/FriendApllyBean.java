/*
 * Holds the status code and the FriendInfoBean entries of a request list, with getters only.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 好友申请列表的返回结果
 */
public class FriendApllyBean implements Serializable {

    private String code;
    private List<FriendInfoBean> friendInfo;

    public String getCode() {
        return code;
    }

    public List<FriendInfoBean> getFriendInfo() {
        // Returns null if the field was never filled, so callers must check before iterating.
        return friendInfo;
    }

    /**
     * 一条好友申请；id 为该申请消息的id（好友验证界面的 news_id）
     */
    public static class FriendInfoBean implements Serializable {

        /**
         * Kept as a String, not a number; it is passed on as the news_id.
         */
        private String id;
        private String user_name;     //申请人昵称
        private String request_info;  //验证信息

        public String getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getRequest_info() {
            return request_info;
        }
    }
}
