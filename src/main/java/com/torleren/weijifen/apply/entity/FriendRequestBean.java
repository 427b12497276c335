/*
 * Same shape as the request list response, but each entry also carries both user ids and the
 * requester's phone number.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 单条好友申请详情的返回结果
 */
public class FriendRequestBean implements Serializable {

    private String code;
    private List<FriendInfoBean> friendInfo;

    public String getCode() {
        return code;
    }

    public List<FriendInfoBean> getFriendInfo() {
        // Null if the field was never filled.
        return friendInfo;
    }

    /**
     * Serializable so an entry can be put into an Intent or Bundle; all fields are read-only.
     */
    public static class FriendInfoBean implements Serializable {

        private String user_id;        //申请人id
        private String user_name;      //申请人昵称
        private String added_user_id;  //被申请人id
        private String tel_num;        //申请人手机号
        private String request_info;   //验证信息

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAdded_user_id() {
            return added_user_id;
        }

        public String getTel_num() {
            return tel_num;
        }

        public String getRequest_info() {
            return request_info;
        }
    }
}
